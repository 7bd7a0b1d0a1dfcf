/*
 * Holds one entrant's finish result (finish time, start and finish time corrections, run time,
 * obstacle count, points, position and a numeric status) and builds UPDATE statements for the
 * finish, obstacle and disqualification fields. The status code drives what is shown: 5 means
 * finished and is the only code that yields a numeric position, while the other codes map to short
 * and long labels. Category and start group are not stored here. They are looked up through the
 * shared TModel: the category from its category map by catid, and the start group through
 * StartgroepService for the run selected in TModel.
 */
package pelnerix.uvp.dto;

import java.util.Date;

import pelnerix.uvp.data.TCreateDatabase;
import pelnerix.uvp.gui.interfaces.IFinishable;
import pelnerix.uvp.service.StartgroepService;

public class TFinishObject extends TBaseEntiteit implements IFinishable {
  private String    catid;
  private String    startnummer;                        // '0' is niet ingeschreven
  private Date      finishtijd;
  private Date      finishTijdCorrectie;
  private Date      startTijdCorrectie;
  private Date      looptijd;
  private long      looptijdrelatief;
  private String    looptijdAsString;
  /**
   * Starts as "0", so the getter and the SQL helper have a number before any setter call.
   */
  private String    hindernissen        = "0";
  private long      punten;
  private long      punten_overall;
  private String    positie;
  /**
   * Starts at 0, which getPositieOms shows as DNF and getStatusOms as not yet finished.
   */
  private int       status              = 0;
  private String    geslacht;

  /**
   * Resets both point counters to zero and defaults geslacht to M; hindernissen and
   * looptijdrelatief repeat their field defaults.
   */
  public TFinishObject() {
    this.looptijdrelatief = 0;
    this.hindernissen = "0";
    this.geslacht = "M";
    this.punten = 0;
    this.punten_overall = 0;
  }

  @Override
  public String getSqlUpdateFinish() {
    // Writes every finish-related column in one statement, status included, so a finish time and
    // its status are stored together; table name and WHERE text come from the base class.
    StringBuilder sb = new StringBuilder();
    sb.append( " finishtijd = " + this.getsqlfinishtijd() );
    sb.append( ",finishtijd_correctie = " + this.getsqlfinishtijdcorrectie() );
    sb.append( ",starttijd_correctie = " + this.getsqlstarttijdcorrectie() );
    sb.append( ",looptijd = " + this.getsqllooptijd() );
    sb.append( ",status   = " + this.getsqlstatus() );
    return " UPDATE " + this.getTableName() + " SET "
        + sb.toString()
        + " WHERE  " + this.getSqlWhere();
  }

  @Override
  public String getSqlUpdateHindernissen() {
    // Updates only the obstacle column, leaving times and status as they are.
    StringBuilder sb = new StringBuilder();
    sb.append( " hindernissen    = " + this.getsqlhindernissen() );
    return " UPDATE " + this.getTableName() + " SET "
        + sb.toString()
        + " WHERE  " + this.getSqlWhere();
  }

  @Override
  public String getSqlUpdateDiskwalificatie() {
    // Disqualification is stored purely as the status code, e.g. 1 or 2; the stored times stay
    // unchanged.
    StringBuilder sb = new StringBuilder();
    sb.append( "status = " + this.getsqlstatus() );
    return " UPDATE " + this.getTableName() + " SET "
        + sb.toString()
        + " WHERE  " + this.getSqlWhere();
  }



  public String getPositie() {
    return this.positie;
  }

  public void setPositie( String val ) {
    this.positie = val;
  }

  public String getHindernissen() {
    // An empty value reads as "0"; a null value throws NullPointerException here.
    if( this.hindernissen.equals( "" ) ) {
      return "0";
    }
    return this.hindernissen;
  }

  public void setHindernissen( String val ) {
    this.hindernissen = val;
  }

  public String getsqlhindernissen() {
    return TCreateDatabase.convertToSqlNumber( this.hindernissen );
  }

  public int getStatus() {
    return this.status;
  }

  public void setStatus( int val ) {
    this.status = val;
  }

  public String getsqlstatus() {
    return String.valueOf( this.status );
  }

  public long getPunten() {
    return this.punten;
  }

  public void setPunten( long val ) {
    this.punten = val;
  }

  public long getPunten_overall() {
    return this.punten_overall;
  }

  public void setPunten_overall( long punten_overall ) {
    this.punten_overall = punten_overall;
  }

  public String getStartnummer() {
    return this.startnummer;
  }

  public void setStartnummer( String val ) {
    // An empty value is stored as "0", the not-registered marker; a null argument throws
    // NullPointerException.
    if( val.equals( "" ) ) {
      this.startnummer = "0";
    } else {
      this.startnummer = val;
    }
  }

  public String getLooptijdAsString() {
    return this.looptijdAsString;
  }

  public void setLooptijdAsString( String looptijdAsString ) {
    this.looptijdAsString = looptijdAsString;
  }

  public String getPositieOms( int pos ) {
    // Only status 5 shows the passed position, e.g. status 5 with pos 3 gives "3"; codes 1 and 2
    // both give DSK, and any code outside 0 to 5 gives ONB.
    switch( this.getStatus() ) {
      case 0:
        return "DNF";
      case 1:
        return "DSK";
      case 2:
        return "DSK";
      case 3:
        return "AFM";
      case 4:
        return "DNS";
      case 5:
        return String.valueOf( pos );
      default:
        return "ONB";
    }
  }

  public TCategorie getCategorieBijDeelnemer() {
    if( this.getCatid() != null ) {
      // Returns null when catid is not a key of the model's category map; that map must already be
      // set in TModel, otherwise get throws NullPointerException.
      return TModel.getinstance().getCatmap().get( this.getCatid() );
    }
    return null;
  }

  public TStartGroep getStartGroepBijDeelnemer() {
    // Depends on the run selected in TModel, so the same start number can resolve to a different
    // start group after setSelRun.
    TRun selrun = TModel.getinstance().getSelRun();
    return StartgroepService.getinstance().loadStartGroepByStartnummer( selrun, this.getStartnummer() );
  }

  public Date getStarttijd() {
    Date starttijd = null;
    // bepaal starttijd
    this.startnummer = this.getStartnummer();
    // A null start number throws NullPointerException here; starttijd stays null when no start
    // group matches.
    if( !this.startnummer.equals( "" ) ) {
      TStartGroep sg = this.getStartGroepBijDeelnemer();
      if( sg != null ) {
        starttijd = sg.get_starttijd();
      }
    }
    return starttijd;
  }

  public Date getFinishTijdCorrectie() {
    return this.finishTijdCorrectie;
  }

  public Date getStartTijdCorrectie() {
    return this.startTijdCorrectie;
  }

  public Date getFinishtijd() {
    return this.finishtijd;
  }

  public Date getLooptijd() {
    return this.looptijd;
  }

  public String getGeslacht() {
    return this.geslacht;
  }

  public void setGeslacht( String val ) {
    this.geslacht = val;
  }

  public String getNaam() {
    return "";
  }

  public String getNaam2() {
    return "";
  }

  @Override
  public boolean isGefinished() {
    // Only status 5 counts as finished; disqualified, withdrawn and not-started entrants all
    // return false.
    return this.getStatus() == 5;
  }

  @Override
  public void setFinishTijdCorrectie( Date corrtijd ) {
    this.finishTijdCorrectie = corrtijd;
  }

  @Override
  public void setStartTijdCorrectie( Date corrtijd ) {
    this.startTijdCorrectie = corrtijd;
  }

  @Override
  public void setFinishtijd( Date finishtijd ) {
    this.finishtijd = finishtijd;
  }

  @Override
  public void setLooptijd( Date looptijd ) {
    this.looptijd = looptijd;
  }

  public String getsqlfinishtijd() {
    // Each sql getter formats its Date through TCreateDatabase.convertToSqlTime so it can be
    // placed directly in the UPDATE strings above.
    return TCreateDatabase.convertToSqlTime( this.finishtijd );
  }

  public String getsqlfinishtijdcorrectie() {
    return TCreateDatabase.convertToSqlTime( this.finishTijdCorrectie );
  }

  public String getsqlstarttijdcorrectie() {
    return TCreateDatabase.convertToSqlTime( this.startTijdCorrectie );
  }

  public String getsqllooptijd() {
    return TCreateDatabase.convertToSqlTime( this.looptijd );
  }

  public String getCatid() {
    return this.catid;
  }

  public String getsqlcatid() {
    return TCreateDatabase.convertToSqlNumber( this.catid );
  }

  public void setCatid( String val ) {
    this.catid = val;
  }

  public void setLooptijdRelatief( long val ) {
    this.looptijdrelatief = val;
  }

  public long getLooptijdRelatief() {
    return this.looptijdrelatief;
  }

  @Override
  public boolean isIngeschreven() {
    // Null, empty and "0" all count as not registered; e.g. after setStartnummer("") the stored
    // "0" gives false.
    boolean emptyStartNumber = getStartnummer() == null || getStartnummer().equals( "" ) || getStartnummer().equals( "0" );
    return !emptyStartNumber;
  }

  public static int getStatusCode( String statusOms ) {
    // Labels are compared in the order 1, 2, 0, 3, 4, 5. Because 1 and 2 share the label
    // Gediskwalificeerd, that label always returns 1, and any unrecognised text, including
    // "Onbekend" or null, falls back to 0.
    if( getStatusOms( 1 ).equals( statusOms ) )
      return 1;
    else
      if( getStatusOms( 2 ).equals( statusOms ) )
        return 2;
      else
        if( getStatusOms( 0 ).equals( statusOms ) )
          return 0;
        else
          if( getStatusOms( 3 ).equals( statusOms ) )
            return 3;
          else
            if( getStatusOms( 4 ).equals( statusOms ) )
              return 4;
            else
              if( getStatusOms( 5 ).equals( statusOms ) )
                return 5;
              else
                return 0;
  }

  public static String getStatusOms( int status ) {
    // Long labels for the same codes that getPositieOms abbreviates; codes 1 and 2 share one
    // label, so getStatusCode cannot map back to 2.
    switch( status ) {
      case 0:
        return "(Nog) niet gefinished";
      case 1:
        return "Gediskwalificeerd";
      case 2:
        return "Gediskwalificeerd";
      case 3:
        return "Afgemeld";
      case 4:
        return "Did Not Start";
      case 5:
        return "Gefinished";
      default:
        return "Onbekend";
    }
  }
}
