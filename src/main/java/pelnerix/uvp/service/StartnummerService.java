/*
 * Assigns start numbers within a category, either to groups in a group run or to single
 * participants. generateStartNummers fills free numbers in the category range for groups, or
 * numbers sorted participants consecutively from the category start. For a wedstrijd it places men
 * first, then a first batch of the top-ranked women at a start-group boundary, then everyone else.
 * omwisselen, invoegen and toekennen change a single number by hand, and invoegen shifts the
 * numbers in between through the group or participant service. Every change is written through
 * GroepService or DeelnemerService as it is made.
 */
package pelnerix.uvp.service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pelnerix.uvp.data.GenerateStartNummerStatus;
import pelnerix.uvp.data.LicentieType;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TGroep;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.dto.TStartGroep;
import pelnerix.uvp.gui.interfaces.IFinishable;
import pelnerix.uvp.main.UVP4j;

public class StartnummerService {
	// aantal dames in de eerste damesstartgroep per licentie
	private static final int AANTAL_DAMES_EERSTE_STARTGROEP_JSR_15_17 = 5;
	private static final int AANTAL_DAMES_EERSTE_STARTGROEP_JSR_12_14 = 8;
	private static final int AANTAL_DAMES_EERSTE_STARTGROEP_JSR_10_11 = 6;
	private static final int AANTAL_DAMES_EERSTE_STARTGROEP_KSR = 7;
	private static final int AANTAL_DAMES_EERSTE_STARTGROEP_MSR = 6;
	private static final int AANTAL_DAMES_EERSTE_STARTGROEP_LSR = 5;
	/**
	 * Used for KSR, MSR and LSR in an open NK category, instead of the per-licence value above.
	 * The JSC licences never use it.
	 */
	private static final int AANTAL_DAMES_EERSTE_STARTGROEP_ONK = 15;
	
	// hoogste startnummer dat de eerste damesstartgroep mag bereiken
	private static final int MAX_STARTNR_DAMES_EERSTE_STARTGROEP = 60;
	/**
	 * The JSR limit applies to any category code starting with JSC, even in an open NK, because
	 * isJeugd is checked before get_open_nk.
	 */
	private static final int MAX_STARTNR_DAMES_EERSTE_STARTGROEP_ONK = 80;
	private static final int MAX_STARTNR_DAMES_EERSTE_STARTGROEP_JSR = 30;
	private static final int MAX_GROEPNR_DAMES = 5; // dames geplaatst binnen de eerste max 5 startgroepen 
	private static final int MAX_GROEPNR_DAMES_JEUGD = 3; // dames geplaatst binnen de eerste max 3 startgroepen
	/**
	 * Used instead of the size read from the first start group for open NK categories that are not
	 * JSC.
	 */
	private static final int STARTGROEP_SIZE_OPENNK = 20;
	
	/**
	 * Single shared instance, created lazily by getinstance.
	 */
	private static StartnummerService instance;

	/**
	 * Protected, so a subclass can be created and can override getStartgroepenService.
	 */
	protected StartnummerService(){
	}
	
	public static StartnummerService getinstance(){
		if (instance != null){
			return instance;
		}
		instance = new StartnummerService(); 
		return instance;
	}
	
	/**
	 * selrun is only used for group runs. Individual runs read everything from the category and
	 * the participants.
	 */
	public void generateStartNummers(TRun selrun,TCategorie selcat,List<TDeelnemer> deelnemers, GenerateStartNummerStatus status){
		if (selcat.get_groepsrun()){
			generateStartNummersVoorGroepsRun(selrun,selcat,deelnemers, status);
		} else {
			generateStartNummersVoorIndividueleRun(selcat,deelnemers, status);
		}
	}
	
	/**
	 * Groups are handled in numeric groep id order, and each one not marked ingeschreven takes the
	 * lowest remaining free number. Example: range 1..5 with 2 and 4 taken gives free [1,3,5], so
	 * groups 7, 3 and 9 get 3→1, 7→3 and 9→5.
	 */
	private void generateStartNummersVoorGroepsRun(TRun selrun,TCategorie selcat,List<TDeelnemer> deelnemers, GenerateStartNummerStatus status) {
		
		// bepaal welke startnummers nog vrij zijn
		List<Integer> vrijeStartNummers = getVrijeStartNummerList(selcat);
		
		// nu per groep een startnummer toekennen.
		List<TGroep> groepen = listGroepenBijDeelnemers(selrun,deelnemers);
		//als maximaal aantal startnrs nu overschreden wordt, eershalve maar geen startnummers tokennen.
		if (groepen.size() > selcat.getMaxAantal()) {
			// The count includes groups that are already ingeschreven, even though they get no
			// number below. Nothing has been saved yet when this returns.
			status.addMelding("Categorie " + selcat.get_cat_code() + ": Aantal groepen [" + groepen.size() +"] groter dan maximum aantal [ " + selcat.getMaxAantal() + "]"); 
			return;
		}
		for(TGroep grp:groepen){
			if (!grp.isIngeschreven()){
				if (vrijeStartNummers.size() == 0 ) {
					// Groups numbered earlier in this loop are already saved and keep their new
					// numbers.
					status.addMelding("Startnummertoekenning voortijdig afgebroken bij categorie " + selcat.get_cat_code() + ": Er zijn niet genoeg vrije startnummers aanwezig");
					return;
				}
				grp.setStartnummer(vrijeStartNummers.get(0) + "");
				GroepService.getinstance().saveUpdate(grp);
				// remove(0) removes by index, dropping the lowest free number. This works because
				// the list is built in ascending order.
				vrijeStartNummers.remove(0);
			}
		}
	}

	private void generateStartNummersVoorIndividueleRun(TCategorie selcat,List<TDeelnemer> deelnemers, GenerateStartNummerStatus status){
		List<TStartGroep> startgroepen = getStartgroepenService().loadStartGroepenBijCat(selcat);
		if (startgroepen.size() == 0){
			// The cursor is reset here because this path returns before anything is saved.
			UVP4j.getShell().setCursor(null);
			status.addMelding("Voordat startnummers automatisch kunnen worden toegekend, dienen eerst de startgroepen te worden aangemaakt !");
			return;
		}
		
		List<TDeelnemer> selected;
		if (selcat.isWedstrijd()){
			selected = sorteerWedstrijdAtleten(deelnemers,selcat);	
		} else {
			selected = sorteerRecreanten(deelnemers,selcat);
		}
		
		// This relies on the last element of selected holding the highest number, which both sort
		// methods guarantee by numbering in list order. Nothing is saved yet when this aborts. An
		// empty selection (no participant, or none M or V in a wedstrijd) has nothing to check.
		if (!selected.isEmpty() && isGreaterThen(selected.get(selected.size() -1).getStartnummer(), selcat.get_starttm())){
			UVP4j.getShell().setCursor(null);
			status.addMelding("Categorie "+selcat.get_cat_code()+": Deelnemer met hoogste startnummer overschrijdt maximale startnummer in categorie, Automatische startnummertoekenning is afgebroken.");
			return;
		}
		
		// Only participants in the sorted selection are saved. In a wedstrijd, anyone with a
		// geslacht other than M or V is left out and keeps their old number.
		for(TDeelnemer d :selected){
			DeelnemerService.getinstance().saveUpdate(d);
		}
	}

	private boolean isGreaterThen(String startnr1, String startnr2) {
		// Both values must be plain decimal strings, otherwise parseInt throws
		// NumberFormatException.
		int nr1 = Integer.parseInt(startnr1);
		int nr2 = Integer.parseInt(startnr2);
		return nr1 > nr2;
	}

	/**
	 * Sorts the caller's list in place by numeric deelnemer id and numbers it consecutively.
	 * Example: startvan 101 with ids 12, 5, 30 gives 5→101, 12→102, 30→103.
	 */
	List<TDeelnemer> sorteerRecreanten(List<TDeelnemer> deelnemers,TCategorie selcat){
		deelnemers.sort(Comparator.comparing(elm -> Integer.parseInt(elm.get_deelnemer_id())));
		int currentStartNummer = Integer.parseInt(selcat.get_startvan());
		for(TDeelnemer d: deelnemers){
			d.setStartnummer(currentStartNummer + "");
			currentStartNummer ++;
		}
		return deelnemers;
	}

	List<TDeelnemer> sorteerWedstrijdAtleten(List<TDeelnemer> deelnemers,TCategorie selcat){
		// Filtering on exact V and M means participants with any other value get no number.
		List<TDeelnemer> dames = filterDeelnemersOpGeslacht(deelnemers,"V");
		List<TDeelnemer> heren =filterDeelnemersOpGeslacht(deelnemers,"M");
		
		sorteerOpRankingReversedEnDeelnemerId(heren);
		sorteerOpRankingReversedEnDeelnemerId(dames);
		
		// This is 0 only when the category has no start groups, a case
		// generateStartNummersVoorIndividueleRun already rules out.
		int startgroepSize = bepaalStartGroepSize(selcat);
		int offset = Integer.parseInt(selcat.get_startvan());
		
		//Als de heren en dames over exact dezelfde startgroepen moeten verdeeld worden, dan moet er geen rekening gehouden worden met niveau
		//verdeling starpunten en startnummers en dan is het makkelijk....
		int ceilHeren = (int)Math.ceil(heren.size() / (double)startgroepSize);
		int ceilDames = (int)Math.ceil(dames.size() / (double)startgroepSize);
		int totaalAantalDeelnemers = dames.size() + heren.size();
		int ceilTotaal = (int)Math.ceil(totaalAantalDeelnemers / (double)startgroepSize);
		
		// With only men, only women, or everyone fitting in one start group, there is no women's
		// block to place. All participants are numbered in plain ranking order.
		if ((ceilHeren == 0) || (ceilDames == 0) || (ceilTotaal == 1)){
			List<TDeelnemer> totaal = new ArrayList<TDeelnemer>();
			totaal.addAll(heren);
			totaal.addAll(dames);
			sorteerOpRankingReversedEnDeelnemerId(totaal);
			int currentStartNummer = offset;
			
			for(TDeelnemer deelnemer : totaal){
				deelnemer.setStartnummer(currentStartNummer + "");
				currentStartNummer ++ ;
			}
			
			return totaal;
		}
		
		sorteerOpRankingReversedEnDeelnemerId(heren);
		sorteerOpRankingReversedEnDeelnemerId(dames);
		
		int eersteStartGroepDames = bepaalEersteStartgroepDames(selcat, startgroepSize, heren.size(), dames.size());
		// Men fill the whole start groups before the women's group, up to the number of men
		// present.
		int sizeFirstHerenBatch = (eersteStartGroepDames - 1) * startgroepSize;
		if (sizeFirstHerenBatch > heren.size()) {
			sizeFirstHerenBatch = heren.size(); //minder heren dan plaatsen voor de damesgroep, dan gaan alle heren mee
		}
		List<TDeelnemer> firstHerenBatch = new ArrayList<TDeelnemer>();
		int currentStartNummer = offset;
		
		for(int k=0;k< sizeFirstHerenBatch;k++){
			TDeelnemer deelnemer = heren.get(k);
			deelnemer.setStartnummer(currentStartNummer + "");
			firstHerenBatch.add(deelnemer);
			currentStartNummer ++ ;
		}
		
		// The women's batch always starts at the first number of its start group. Example: group
		// size 10, offset 1, women's group 3 and only 15 men gives men 1..15, women from 21, and
		// leaves 16..20 unused.
		currentStartNummer = ((eersteStartGroepDames - 1) * startgroepSize) + offset;
		// Takes the top of the ranked women list. That list must be sorted before this call.
		List<TDeelnemer> firstDamesBatch = listDamesEersteStartgroep(dames,selcat);
		for(TDeelnemer deelnemer : firstDamesBatch){
			deelnemer.setStartnummer(currentStartNummer + "");
			currentStartNummer ++ ;
		}
		// Only the participants not yet numbered are left, and they continue after the women's
		// batch in merged ranking order.
		heren.removeAll(firstHerenBatch);
		dames.removeAll(firstDamesBatch);
		
		List<TDeelnemer> restBatch = new ArrayList<TDeelnemer>();
		restBatch.addAll(heren);
		restBatch.addAll(dames);
		sorteerOpRankingReversedEnDeelnemerId(restBatch);
			
		for(TDeelnemer deelnemer : restBatch){
				deelnemer.setStartnummer(currentStartNummer + "");
				currentStartNummer ++ ;
		}
			
		// This order is ascending by start number, which the maximum check in
		// generateStartNummersVoorIndividueleRun relies on.
		List<TDeelnemer> totaal = new ArrayList<TDeelnemer>();
		totaal.addAll(firstHerenBatch);
		totaal.addAll(firstDamesBatch);
		totaal.addAll(restBatch);
		return totaal;
	}

	private void sorteerOpRankingReversedEnDeelnemerId(List<TDeelnemer> deelnemers) {
		// reversed() applies only to the ranking, so higher rankings come first and equal rankings
		// go by ascending numeric deelnemer id.
		deelnemers.sort(
			Comparator.comparing(TDeelnemer::get_startranking).reversed()
				.thenComparing(elm -> Integer.parseInt(elm.get_deelnemer_id()))
		);
	}

	/**
	 * Start groups are read through this method so a subclass can supply them.
	 */
	protected StartgroepService getStartgroepenService() {
		return StartgroepService.getinstance();
	}

	/**
	 * Returns the 1-based start group where the first women's batch begins. That is one group
	 * after the men, capped by the group that contains max, by maxGroep and by the total number of
	 * groups. Then one step lower if the batch would end past max, counted as a position from the
	 * category start. Example: size 28, KSR, at least 56 men gives ceil(60/28)=3, and 2*28+7=63>60
	 * lowers it to 2.
	 */
	int bepaalEersteStartgroepDames(TCategorie selcat,int startgroepSize, int aantalHeren, int aantalDames) {
		int ceilHeren = (int)Math.ceil(aantalHeren / (double)startgroepSize);
		int ceilTotaal = (int)Math.ceil((aantalHeren + aantalDames) / (double)startgroepSize);

		int firstDamesBatchSize;
		int startGroepNummerDames;
		int maxGroep = MAX_GROEPNR_DAMES;
		int max = MAX_STARTNR_DAMES_EERSTE_STARTGROEP;
		if (isJeugd(selcat)) {
			max = MAX_STARTNR_DAMES_EERSTE_STARTGROEP_JSR;
			maxGroep = MAX_GROEPNR_DAMES_JEUGD;
		} else if (selcat.get_open_nk()){
			max = MAX_STARTNR_DAMES_EERSTE_STARTGROEP_ONK;
		}
		
		startGroepNummerDames = (int) Math.ceil(max / (double)startgroepSize);
		if (startGroepNummerDames > maxGroep) startGroepNummerDames = maxGroep;
		
		int result = ceilHeren +1 ; //dames starten een startgroep na de heren
		if (result > startGroepNummerDames) result = startGroepNummerDames;
		if (result > ceilTotaal) result = ceilTotaal;
		
		firstDamesBatchSize = getFirstDamesBatchSize(aantalDames, selcat);
		int maxStartnr = (result-1) * startgroepSize + firstDamesBatchSize;
		if (maxStartnr > max){
			// This lowers the result once only, without checking again. The result stays at least
			// 1, since maxStartnr with result 1 is at most 15.
			result--;
		}
		return result;
	}
	
	/**
	 * The size comes from the licence matching the category code, and open NK raises it to 15 for
	 * senior licences. Any other licence gives 0, which leaves every woman in the merged rest.
	 */
	private int getFirstDamesBatchSize(int aantalDames, TCategorie selcat){
		int result;
		
		LicentieType licentie = LicentieType.getByCode(selcat.get_cat_code());
		
		switch(licentie) {
		case KSR:
			result = AANTAL_DAMES_EERSTE_STARTGROEP_KSR;
			if(selcat.get_open_nk()) {
				result = AANTAL_DAMES_EERSTE_STARTGROEP_ONK;
			}
			break;
		case MSR:
			result = AANTAL_DAMES_EERSTE_STARTGROEP_MSR;
			if(selcat.get_open_nk()) {
				result = AANTAL_DAMES_EERSTE_STARTGROEP_ONK;
			}
			break;
		case LSR:
			result = AANTAL_DAMES_EERSTE_STARTGROEP_LSR;
			if(selcat.get_open_nk()) {
				result = AANTAL_DAMES_EERSTE_STARTGROEP_ONK;
			}
			break;
		case JSCA:
			result = AANTAL_DAMES_EERSTE_STARTGROEP_JSR_15_17;
			break;
		case JSCB:
			result = AANTAL_DAMES_EERSTE_STARTGROEP_JSR_12_14;
			break;
		case JSCC:
			result = AANTAL_DAMES_EERSTE_STARTGROEP_JSR_10_11;
			break;
		default:
			result = 0;
			break;
		}
		
		// Capping to the women present keeps listDamesEersteStartgroep from reading past the end
		// of the list.
		if (result > aantalDames) result = aantalDames; //nooit meer dan het aantal aanwezige dames
		
		return result;
	}

	private boolean isJeugd(TCategorie selcat) {
		// The prefix matches the JSCA, JSCB and JSCC codes used in getFirstDamesBatchSize.
		return selcat.get_cat_code().startsWith("JSC");
	}

	List<TDeelnemer> listDamesEersteStartgroep(List<TDeelnemer> dames,TCategorie selcat){
		int aantalDames = getFirstDamesBatchSize(dames.size(), selcat);
		
		List<TDeelnemer> firstDamesBatch = new ArrayList<TDeelnemer>();
		for(int k=0;k<=aantalDames -1 ;k++){
			TDeelnemer d = dames.get(k);
			firstDamesBatch.add(d);
		}
		
		return firstDamesBatch;
	}

	/**
	 * Only the first start group is measured, so all groups are taken to be that size. Its
	 * inclusive range, for example 101..120, gives 20.
	 */
	private int bepaalStartGroepSize(TCategorie selcat) {
		if (selcat.get_open_nk() && !isJeugd(selcat)) {
			return STARTGROEP_SIZE_OPENNK;
		}
		List<TStartGroep> startgroepen = getStartgroepenService().loadStartGroepenBijCat(selcat);
		if (startgroepen.isEmpty()){
			return 0;
		}
		TStartGroep sg1 = startgroepen.get(0);
		return Integer.parseInt(sg1.get_starttm()) - Integer.parseInt(sg1.get_startvan()) +1;
	}

	/**
	 * Matches by exact equals, so case and spacing must match the given code.
	 */
	private List<TDeelnemer> filterDeelnemersOpGeslacht(List<TDeelnemer> deelnemers,String geslacht){
		List<TDeelnemer> result = new ArrayList<TDeelnemer>();
		for(TDeelnemer d :deelnemers){
			if (d.getGeslacht().equals(geslacht)){
				result.add(d);
			}
		}
		return result;
	}
	
	private void sorteerGroepen(List<TGroep> groepen){
		
		groepen.sort(Comparator.comparing(elm -> Integer.parseInt(elm.get_groep_id())));
	}

	/**
	 * Loads each distinct group id once, in order of first appearance, and then sorts by numeric
	 * id.
	 */
	List<TGroep> listGroepenBijDeelnemers(TRun selrun, List<TDeelnemer> deelnemers){
		Set<String> groepIds = new HashSet<String>();
		List<TGroep> result = new ArrayList<TGroep>();
		for (TDeelnemer d: deelnemers){
			String groepid = d.get_groep_id();
			if (!groepIds.contains(groepid)){
				groepIds.add(groepid);
				TGroep groep = GroepService.getinstance().loadGroepByID(selrun,groepid);
				result.add(groep);
			}
		}
		sorteerGroepen(result);
		return result;
	}
	
	/**
	 * Ascending list of every number in the inclusive category range with no entry in the map.
	 * Both the lowest-first picks in this class depend on that order.
	 */
	private List<Integer> getVrijeStartNummerList(TCategorie cat){
		List<Integer> result = new ArrayList<Integer>();
		int kmin = Integer.parseInt(cat.get_startvan());
		int kmax = Integer.parseInt(cat.get_starttm());
		Map<String,IFinishable> deelnemerMap= DeelnemerService.getinstance().loadStartNummerNaarDeelnemerMap(cat);
		for(int k=kmin;k<=kmax;k++){
			if (startnummerIsVrij(k, deelnemerMap)){
				result.add(k);
			}
		}
		return result;
	}
	
	private boolean startnummerIsVrij(int number, Map<String, IFinishable> deelnemerMap){
		// Lookup uses Integer.toString, so a taken number only counts when its key is in that
		// exact decimal form.
		return deelnemerMap.get(Integer.toString(number)) == null;
	}

	/**
	 * Swaps d's number with the holder of startnummer. The old number is read from d's group or
	 * from d before it is overwritten, so the holder must be updated first.
	 */
	public void omwisselen(TRun selRun,TCategorie selcat,TDeelnemer d, String startnummer) {
		if (selcat.get_groepsrun()){
			TGroep extra = GroepService.getinstance().loadGroepBijStartnummer(selRun, startnummer);
			// The holder of the target number first takes over the old number of d's group, and
			// then d's group gets the target.
			extra.setStartnummer(d.getGroepBijDeelnemer().getStartnummer());
			GroepService.getinstance().saveUpdate(extra);
			
			TGroep current = d.getGroepBijDeelnemer();
			current.setStartnummer(startnummer);
			GroepService.getinstance().saveUpdate(current);
		} else {
			TDeelnemer extra = DeelnemerService.getinstance().loadDeelnemerBijStartNummer(selRun.get_run_id(),startnummer);
			extra.setStartnummer(d.getStartnummer());
			DeelnemerService.getinstance().saveUpdate(extra);
				
			d.setStartnummer(startnummer);
			DeelnemerService.getinstance().saveUpdate(d);
		}
		
	}
	
	/**
	 * A target above d's current number shifts toward higher numbers, and an equal or lower target
	 * shifts the other way. The status carries a message only when insertion is refused.
	 */
	public GenerateStartNummerStatus invoegen(TRun selrun,TCategorie selcat, TDeelnemer d,String startplek){
		
		GenerateStartNummerStatus status = new GenerateStartNummerStatus();
		
		if (startplek == null) {
			status.addMelding("Invoegen is niet mogelijk, selecteer eerst een startplek.");
			return status;
		}

		// A start number of 0 means d has none yet, and d's group's number is used in a group run.
		if (getStartnummerBijDeelnemer(selcat, d).equals("0")){
			status.addMelding("Invoegen is niet mogelijk, deelnemer heeft nog geen startnummer.");
			return status;
		}
		
		int dln = Integer.parseInt(getStartnummerBijDeelnemer(selcat, d));
		int sp = Integer.parseInt(startplek);
		
		if (sp>dln) {
			doorschuivenNaarVoren(selrun,selcat,d,startplek);
		} else {
			doorschuivenNaarAchteren(selrun,selcat,d,startplek);
		}
		
		return status;
	}

	/**
	 * Moves d to a lower number. The lowest free number strictly between the target and d's
	 * current number limits the shift. Example: d at 10, target 3, 6 and 8 free gives the bound 6.
	 */
	private void doorschuivenNaarAchteren(TRun selrun, TCategorie cat, TDeelnemer d, String startplek) {
		int ondergrens = Integer.parseInt(startplek);
		int bovengrens = Integer.parseInt(getStartnummerBijDeelnemer(cat, d));
		
		//eerst bepalen wat de eerste vrije startnummer is na de beoogde plek... 
		int lowestFreeStartNumber = -1;
		List<Integer> vrijeStartNummers = getVrijeStartNummerList(cat);
		for(Integer k:vrijeStartNummers){
			if ((k < bovengrens) && (k > ondergrens)){
				lowestFreeStartNumber = k;
				break; //bereken vanaf laagste
			}
		}
		
		//dan bovengrens op dat vrije startnummer zetten voor schuiven
		if (lowestFreeStartNumber >-1){
			bovengrens = lowestFreeStartNumber;
		}
		
		if (cat.get_groepsrun()){
			GroepService.getinstance().schuifdoorNaarAchteren(selrun,ondergrens,bovengrens);
		} else {
			DeelnemerService.getinstance().schuifdoorNaarAchteren(selrun,ondergrens,bovengrens);
		}
		toekennen(cat, d, startplek);
	}

	/**
	 * Moves d to a higher number. The bound starts at d's own number and is raised to the highest
	 * free number strictly between. Example: d at 3, target 10, 5 and 7 free gives the bound 7.
	 */
	private void doorschuivenNaarVoren(TRun selrun, TCategorie cat, TDeelnemer d, String startplek) {
		int bovengrens = Integer.parseInt(startplek);
		int ondergrens = Integer.parseInt(getStartnummerBijDeelnemer(cat, d));
		
		//eerst bepalen wat de laatste vrije startnummer is voor de beoogde plek
		int highestFreeStartNumber = ondergrens;
		List<Integer> vrijeStartNummers = getVrijeStartNummerList(cat);
		for(Integer k:vrijeStartNummers){
			if ((k < bovengrens) && (k > ondergrens)){
				highestFreeStartNumber = k;
			}
		}
		
		//dan ondergrens op dat vrije startnummer zetten voor schuiven
		ondergrens = highestFreeStartNumber;
		
		if (cat.get_groepsrun()){
			GroepService.getinstance().schuifdoorNaarVoren(selrun,ondergrens,bovengrens);
		} else {
			DeelnemerService.getinstance().schuifdoorNaarVoren(selrun,ondergrens,bovengrens);
		}
		toekennen(cat, d, startplek);
	}

	/**
	 * The start number of d's side: in a group-run category its group's, as omwisselen reads it.
	 */
	private String getStartnummerBijDeelnemer(TCategorie cat, TDeelnemer d) {
		return cat.get_groepsrun() ? d.getGroepBijDeelnemer().getStartnummer() : d.getStartnummer();
	}

	/**
	 * In a group run the number belongs to d's group, so every member of that group shares it.
	 * Either way it is saved at once.
	 */
	public void toekennen(TCategorie selcat, TDeelnemer d, String startnummer) {
		if (selcat.get_groepsrun()){
			TGroep grp = d.getGroepBijDeelnemer();
			grp.setStartnummer(startnummer);
			GroepService.getinstance().saveUpdate(grp);
		} else {
			d.setStartnummer(startnummer);
			DeelnemerService.getinstance().saveUpdate(d);
		}
	}
	
}
