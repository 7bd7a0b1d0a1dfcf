/*
 * Wraps a category for a result list, copying its id and code at construction so they can be
 * changed without touching the category, and carrying a licence-filter flag that starts false.
 */
package pelnerix.uvp.dto;

import java.util.Objects;

public class TCategorieUitslag {
    private boolean _need_licentie_filter;
    private TCategorie category;
    private String _cat_id;
    private String _cat_code;

    public TCategorieUitslag (TCategorie cat) {
        category = cat;
        _cat_id = cat.get_cat_id();
        _cat_code = cat.get_cat_code();
        _need_licentie_filter = false;
    }

    public boolean is_need_licentie_filter() {
        return _need_licentie_filter;
    }

    public void set_need_licentie_filter(boolean _need_licentie_filter) {
        this._need_licentie_filter = _need_licentie_filter;
    }

    public TCategorie getCategory() {
        return category;
    }

    public String get_cat_id() {
        return _cat_id;
    }

    public void set_cat_id(String _cat_id) {
        this._cat_id = _cat_id;
    }

    public String get_cat_code() {
        return _cat_code;
    }

    public void set_cat_code(String _cat_code) {
        this._cat_code = _cat_code;
    }

    /**
     * Appends a zero, turning id 12 into 120; since equality and hash use only the id, change it
     * before the object goes into a hash set or map.
     */
    public void addPostfixToCatId () {
        set_cat_id ( get_cat_id() + "0" );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TCategorieUitslag that = (TCategorieUitslag) o;
        return Objects.equals(_cat_id, that._cat_id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_cat_id);
    }
}
