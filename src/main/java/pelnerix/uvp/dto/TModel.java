/*
 * Keeps the application-wide in-memory state: the selected run plus maps of runs, categories,
 * groups, start groups, participants and members, each filled by asking the matching service.
 * refreshModel and refreshDeelnemers load data for the selected run, so setSelRun must come first,
 * while loadRuns and refreshLeden do not use it. List getters copy a map's values into a new list
 * and sort it by the elements' natural order. The BijCat, BijGroep and BijStartGroep methods
 * filter those sorted lists, so their results keep that order.
 */
package pelnerix.uvp.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

import pelnerix.uvp.service.CategorieService;
import pelnerix.uvp.service.DeelnemerService;
import pelnerix.uvp.service.GroepService;
import pelnerix.uvp.service.LedenService;
import pelnerix.uvp.service.RunService;
import pelnerix.uvp.service.StartgroepService;

public class TModel {
  /**
   * Created lazily by getinstance and shared by all callers; e.g. TFinishObject reads its category
   * map and selected run from it.
   */
  private static TModel                 instance;
  /**
   * Every map stays null until its setter or its load or refresh method runs; the list and filter
   * methods throw NullPointerException before that.
   */
  private Map<String, TRun>             runmap;
  private Map<String, TCategorie>       catmap;
  private Map<String, TGroep>           groepmap;
  private Map<String, TDeelnemer>       deelnemermap;
  private Map<String, TStartGroep>      startgroepmap;
  private Map<String, TLid>             ledenmap;
  private TRun                          selRun;

  public final static TModel getinstance() {
    // Created on the first call and returned unchanged on every later call.
    if( instance != null ) {
      return instance;
    }

    instance = new TModel();
    return instance;
  }

  public void showmessage( Composite parent ) {
    MessageBox box = new MessageBox( parent.getShell(), SWT.ICON_INFORMATION );
    box.setText( " Ik ben een controler " );
  }

  public TRun getSelRun() {
    return this.selRun;
  }

  public void setSelRun( TRun selrun ) {
    this.selRun = selrun;
  }

  public Map<String, TDeelnemer> getDeelnemermap() {
    return this.deelnemermap;
  }

  public void setDeelnemermap( Map<String, TDeelnemer> deelnemermap ) {
    this.deelnemermap = deelnemermap;
  }

  public List<TDeelnemer> getDeelnemerlist() {
    // A fresh list on each call, so sorting or editing it leaves the map untouched; TDeelnemer
    // must be Comparable for Collections.sort.
    List<TDeelnemer> dlnlist = new ArrayList<>( this.getDeelnemermap().values() );
    Collections.sort( dlnlist );
    return dlnlist;
  }

  public Map<String, TRun> getRunmap() {
    return this.runmap;
  }

  public void setRunmap( Map<String, TRun> runmap ) {
    this.runmap = runmap;
  }

  public List<TCategorie> getCatlist() {
    List<TCategorie> catlist = new ArrayList<>( this.getCatmap().values() );
    Collections.sort( catlist );
    return catlist;
  }

  public List<TLid> getLedenlist() {
    List<TLid> ledenlist = new ArrayList<>( this.getLedenmap().values() );
    Collections.sort( ledenlist );
    return ledenlist;
  }

  public Map<String, TCategorie> getCatmap() {
    return this.catmap;
  }

  public void setCatmap( Map<String, TCategorie> catmap ) {
    this.catmap = catmap;
  }

  public Map<String, TLid> getLedenmap() {
    return this.ledenmap;
  }

  public void setLedenmap( Map<String, TLid> ledenmap ) {
    this.ledenmap = ledenmap;
  }

  public Map<String, TStartGroep> getStartgroepmap() {
    return this.startgroepmap;
  }

  public void setStartgroepmap( Map<String, TStartGroep> startgroepmap ) {
    this.startgroepmap = startgroepmap;
  }

  public List<TStartGroep> getStartgroeplist() {
   List<TStartGroep> sglist = new ArrayList<>( this.getStartgroepmap().values() );
   Collections.sort( sglist );
   return sglist;
  }

  public Map<String, TGroep> getGroepmap() {
    return this.groepmap;
  }

  public void setGroepmap( Map<String, TGroep> groepmap ) {
    this.groepmap = groepmap;
  }

  public List<TGroep> getGroeplist() {
   List<TGroep> grplist = new ArrayList<>( this.getGroepmap().values() );
   Collections.sort( grplist );
   return grplist;
  }

  public List<TGroep> getGroepListBijCat( TCategorie cat ) {
    List<TGroep> grplist = this.getGroeplist();
    List<TGroep> grplist2 = new ArrayList<>();
    for( TGroep grp : grplist ) {
      // Groups match on category id, whereas getDeelnemerListBijCat matches participants on
      // category code; a group with a null catid throws NullPointerException.
      if( grp.getCatid(). equals(cat.get_cat_id())) {
        grplist2.add( grp );
      }
    }
    return grplist2;
  }

  public List<TStartGroep> getStartGroepListBijCat( TCategorie cat ) {
    List<TStartGroep> sglist = this.getStartgroeplist();
    List<TStartGroep> sglist2 = new ArrayList<>();
    for( TStartGroep sg : sglist ) {
      if( sg.get_cat_id(). equals(cat.get_cat_id())) {
        sglist2.add( sg );
      }
    }
    return sglist2;
  }

  public List<TDeelnemer> getDeelnemerListBijCat( TCategorie cat ) {
    List<TDeelnemer> dlnlist = this.getDeelnemerlist();
    List<TDeelnemer> dlnlist2 = new ArrayList<>();

    for( TDeelnemer dln : dlnlist ) {
      if( dln.get_cat_code().equals(cat.get_cat_code())) {
        dlnlist2.add( dln );
      }
    }
    return dlnlist2;
  }

  public List<TDeelnemer> getDeelnemerListBijGroep( TGroep grp ) {
    List<TDeelnemer> dlnlist = this.getDeelnemerlist();
    List<TDeelnemer> dlnlist2 = new ArrayList<>();

    for( TDeelnemer dln : dlnlist ) {
      if( dln.get_groep_id().equals(grp.get_groep_id())) {
        dlnlist2.add( dln );
      }
    }
    return dlnlist2;
  }

  public List<TDeelnemer> getDeelnemerListBijStartGroep( TStartGroep sgp ) {
    List<TDeelnemer> dlnlist = this.getDeelnemerlist();
    List<TDeelnemer> dlnlist2 = new ArrayList<>();

    // deelnemers met een startnummer binnen het bereik van de startgroep
    for( TDeelnemer dln : dlnlist ) {
      // Bounds are parsed again for every participant. The range is inclusive: startvan 100 and
      // starttm 199 keep numbers 100 and 199 but drop 200. A non-numeric or empty start number
      // throws NumberFormatException.
      int startvan = Integer.parseInt( sgp.get_startvan() );
      int starttm = Integer.parseInt( sgp.get_starttm() );
      int startnr = Integer.parseInt( dln.getStartnummer() );
      if( startnr >= startvan && startnr <= starttm ) {
        dlnlist2.add( dln );
      }
    }
    return dlnlist2;
  }

  public void refreshModel() {
    // All three loads use the currently selected run; participants are not reloaded here, which is
    // what refreshDeelnemers does.
    this.setCatmap( CategorieService.getinstance().loadCategorieenBijRun( this.getSelRun() ) );
    this.setGroepmap( GroepService.getinstance().loadGroepenBijRun( this.getSelRun() ) );
    this.setStartgroepmap( StartgroepService.getinstance().loadStartGroepenBijRun( this.getSelRun() ) );
  }

  public void refreshDeelnemers() {
    this.setDeelnemermap( DeelnemerService.getinstance().loadDeelnemersBijRun( this.getSelRun() ) );
  }

  public void refreshLeden() {
    // Loads members with two empty arguments, independent of the selected run.
    this.setLedenmap( LedenService.getinstance().loadLeden( "", "" ) );
  }

  public void loadRuns() {
    // Fills the run map without needing a selected run, so it can run before setSelRun.
    this.setRunmap( RunService.getinstance().loadRuns() );
  }
}
