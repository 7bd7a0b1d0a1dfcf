/*
 * Loads a run's categories from uvp_categorie in ascending startvan order into a map keyed by
 * category id that keeps that order; the service is a lazily made single instance.
 */
package pelnerix.uvp.service;

import java.util.LinkedHashMap;
import java.util.Map;

import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TRun;

public class CategorieService extends AbstractService {
	private static CategorieService instance;

	public static CategorieService getinstance() {
		if (instance == null) {
			instance = new CategorieService();
		}
		return instance;
	}

	public Map<String, TCategorie> loadCategorieenBijRun(TRun run) {
		Map<String, TCategorie> cats = new LinkedHashMap<>();
		for (TCategorie cat : laad("SELECT * FROM uvp_categorie WHERE run_id = ? ORDER BY startvan", rs -> {
			TCategorie c = new TCategorie();
			c.loadCat(rs);
			return c;
		}, getal(run.get_run_id()))) {
			cats.put(cat.get_cat_id(), cat);
		}
		return cats;
	}
}
