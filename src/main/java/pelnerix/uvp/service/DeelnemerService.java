/*
 * Reads and writes participants in uvp_deelnemer through the laad and voerUit helpers, with every
 * value bound as a statement parameter. Lookups by run, category, start group, group and start
 * number return TDeelnemer objects built by LEZER; in group-run categories the start numbers come
 * from the group. Two shift methods move a range of start numbers by one, and loadSepaContext
 * combines participants, categories, groups and settings into the payment list.
 */
package pelnerix.uvp.service;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pelnerix.uvp.data.SepaContext;
import pelnerix.uvp.data.SepaElement;
import pelnerix.uvp.data.SepaGroep;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TGroep;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.dto.TStartGroep;
import pelnerix.uvp.gui.interfaces.IFinishable;

public class DeelnemerService extends AbstractService {
	private static DeelnemerService instance;
	private static final String SELECT = "SELECT * FROM uvp_deelnemer WHERE ";
	/**
	 * With a condition in between, the two give for example SELECT * FROM uvp_deelnemer WHERE
	 * run_id = ? ORDER BY startnummer, deelnemer_id.
	 */
	private static final String VOLGORDE = " ORDER BY startnummer, deelnemer_id";
	/**
	 * Also reads the holders in loadStartNummerNaarDeelnemerMap for categories without group run.
	 */
	private static final RijLezer<TDeelnemer> LEZER = rs -> {
		TDeelnemer d = new TDeelnemer();
		d.loadDeelnemer(rs);
		return d;
	};

	public static DeelnemerService getinstance() {
		if (instance == null) {
			instance = new DeelnemerService();
		}
		return instance;
	}

	/**
	 * Keyed by participant id; the LinkedHashMap keeps the query's start-number order.
	 */
	public Map<String, TDeelnemer> loadDeelnemersBijRun(TRun run) {
		Map<String, TDeelnemer> deelnemers = new LinkedHashMap<>();
		for (TDeelnemer d : loadDeelnemersBijRunAsList(run)) {
			deelnemers.put(d.get_deelnemer_id(), d);
		}
		return deelnemers;
	}

	public List<TDeelnemer> loadDeelnemersBijRunAsList(TRun run) {
		return laad(SELECT + "run_id = ?" + VOLGORDE, LEZER, getal(run.get_run_id()));
	}

	public List<TDeelnemer> loadDeelnemersBijCategorie(TCategorie cat) {
		return laad(SELECT + "cat_id = ?" + VOLGORDE, LEZER, getal(cat.get_cat_id()));
	}

	/**
	 * The participants of the start group's category whose start number lies in its range; in a
	 * group-run category that number is their group's.
	 */
	public List<TDeelnemer> loadDeelnemersBijStartgroep(TStartGroep sg) {
		// Used in both bounds and the ORDER BY. With range 101 to 150 in a group-run category,
		// members whose group holds 101 to 150 are taken; the LEFT JOIN keeps participants without
		// a group, whose number is then null and fails the range.
		String nummer = "CASE WHEN c.groepsrun = 1 THEN g.startnummer ELSE d.startnummer END";
		return laad("SELECT d.* FROM uvp_deelnemer d JOIN uvp_categorie c ON c.cat_id = d.cat_id"
				+ " LEFT JOIN uvp_groep g ON g.groep_id = d.groep_id WHERE d.cat_id = ? AND " + nummer + " >= ? AND " + nummer
				+ " <= ? ORDER BY " + nummer + ", d.deelnemer_id", LEZER, getal(sg.get_cat_id()), getal(sg.get_startvan()),
				getal(sg.get_starttm()));
	}

	/**
	 * The members of a group, the captain first.
	 */
	public List<TDeelnemer> loadDeelnemersBijGroep(TGroep grp) {
		return laad(SELECT + "groep_id = ? ORDER BY teamcaptain DESC, deelnemer_id", LEZER, getal(grp.get_groep_id()));
	}

	/**
	 * The category's start numbers in use, each to the participant holding it, or in a group-run
	 * category to the group.
	 */
	public Map<String, IFinishable> loadStartNummerNaarDeelnemerMap(TCategorie cat) {
		// Only numbers above 0 count as in use; a number held twice keeps the last holder read,
		// since put replaces.
		Map<String, IFinishable> map = new LinkedHashMap<>();
		List<? extends IFinishable> houders;
		if (cat.get_groepsrun()) {
			houders = laad("SELECT * FROM uvp_groep WHERE cat_id = ? AND startnummer > 0", GroepService.LEZER, getal(cat.get_cat_id()));
		} else {
			houders = laad(SELECT + "cat_id = ? AND startnummer > 0", LEZER, getal(cat.get_cat_id()));
		}
		for (IFinishable houder : houders) {
			map.put(houder.getStartnummer(), houder);
		}
		return map;
	}

	public TDeelnemer loadDeelnemerBijStartNummer(String runid, String startnummer) {
		// Both values go through getal, so an empty start number searches for 0.
		return laadEen(SELECT + "run_id = ? AND startnummer = ?", LEZER, getal(runid), getal(startnummer));
	}

	/**
	 * Stores a new participant; the database gives its id.
	 */
	public void saveInsert(TDeelnemer d) {
		// Column names and placeholders both come from TDeelnemer.KOLOMMEN, so three columns give
		// VALUES (?, ?, ?) and getWaarden must supply its values in that column order.
		String sql = "INSERT INTO uvp_deelnemer (" + String.join(", ", TDeelnemer.KOLOMMEN) + ") VALUES ("
				+ "?, ".repeat(TDeelnemer.KOLOMMEN.length - 1) + "?)";
		try (PreparedStatement ps = getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			bind(ps, d.getWaarden());
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				d.set_deelnemer_id(String.valueOf(rs.getInt(1)));
			}
		} catch (SQLException e) {
			throw fout(sql, e);
		}
	}

	public void saveUpdate(TDeelnemer d) {
		// With columns a and b this reads UPDATE uvp_deelnemer SET a = ?, b = ? WHERE deelnemer_id
		// = ?; the id is appended as an extra value to fill the last placeholder.
		String sql = "UPDATE uvp_deelnemer SET " + String.join(" = ?, ", TDeelnemer.KOLOMMEN) + " = ? WHERE deelnemer_id = ?";
		Object[] waarden = d.getWaarden();
		Object[] metSleutel = java.util.Arrays.copyOf(waarden, waarden.length + 1);
		metSleutel[waarden.length] = getal(d.get_deelnemer_id());
		voerUit(sql, metSleutel);
	}

	public void saveDelete(TDeelnemer d) {
		voerUit("DELETE FROM uvp_deelnemer WHERE deelnemer_id = ?", getal(d.get_deelnemer_id()));
	}

	/**
	 * The run's participants numbered ondergrens up to (not including) bovengrens move one number
	 * up.
	 */
	public void schuifdoorNaarAchteren(TRun run, int ondergrens, int bovengrens) {
		// With ondergrens 5 and bovengrens 9, numbers 5 to 8 become 6 to 9, freeing 5; a holder of
		// 9 is not moved. This covers the whole run, not one category.
		voerUit("UPDATE uvp_deelnemer SET startnummer = startnummer + 1 WHERE run_id = ? AND startnummer >= ? AND startnummer < ?",
				getal(run.get_run_id()), ondergrens, bovengrens);
	}

	/**
	 * The run's participants numbered above ondergrens up to bovengrens move one number down.
	 */
	public void schuifdoorNaarVoren(TRun run, int ondergrens, int bovengrens) {
		// With ondergrens 5 and bovengrens 9, numbers 6 to 9 become 5 to 8, filling 5 and freeing
		// 9.
		voerUit("UPDATE uvp_deelnemer SET startnummer = startnummer - 1 WHERE run_id = ? AND startnummer > ? AND startnummer <= ?",
				getal(run.get_run_id()), ondergrens, bovengrens);
	}

	/**
	 * The payment list of the run: a SepaGroep per team (captain first) and one per participant
	 * who runs alone.
	 */
	public SepaContext loadSepaContext(TRun run) {
		SepaContext context = new SepaContext();
		Map<String, TCategorie> cats = CategorieService.getinstance().loadCategorieenBijRun(run);
		Map<String, TGroep> groepen = GroepService.getinstance().loadGroepenBijRun(run);
		Map<String, SepaGroep> teams = new LinkedHashMap<>();
		double opslagGeenSbnLid = InstellingService.getinstance().readOpslagGeenSbnLid();
		// Sorting by group and then captain first brings team members together, with the captain's
		// element first in its SepaGroep.
		List<TDeelnemer> deelnemers = laad(SELECT + "run_id = ? ORDER BY groep_id, teamcaptain DESC, deelnemer_id", LEZER,
				getal(run.get_run_id()));
		for (TDeelnemer d : deelnemers) {
			TGroep grp = groepen.get(d.get_groep_id());
			SepaGroep sepaGroep;
			if (grp != null) {
				// Team members share one SepaGroep keyed by group id; a participant without a
				// known group gets one of their own, keyed d plus their id, for example d12.
				sepaGroep = teams.computeIfAbsent(grp.get_groep_id(), id -> new SepaGroep(true));
			} else {
				sepaGroep = new SepaGroep(false);
				teams.put("d" + d.get_deelnemer_id(), sepaGroep);
				// A group id not found among the run's groups marks the participant's own
				// SepaGroep with FOUT_GROEP_ONBEKEND.
				if (!d.get_groep_id().isEmpty()) {
					sepaGroep.setErrorCode(SepaGroep.FOUT_GROEP_ONBEKEND);
				}
			}
			TCategorie cat = cats.get(d.getCatid());
			if (cat == null) {
				sepaGroep.setErrorCode(SepaGroep.FOUT_CATEGORIE_ONBEKEND);
			}
			sepaGroep.getSepaElements().add(maakSepaElement(d, cat, grp, opslagGeenSbnLid));
		}
		context.getSepagroepen().addAll(teams.values());
		return context;
	}

	private SepaElement maakSepaElement(TDeelnemer d, TCategorie cat, TGroep grp, double opslagGeenSbnLid) {
		SepaElement elm = new SepaElement();
		// The group's number is used only with a known group-run category and a known group; in
		// every other case it is the participant's own number.
		elm.setStartnummer(cat != null && cat.get_groepsrun() && grp != null ? grp.getStartnummer() : d.getStartnummer());
		elm.setCatCode(cat != null ? cat.get_cat_code() : d.get_cat_code());
		elm.setNaam(d.getNaam());
		elm.setAdres((d.get_straatnaam() + " " + d.get_huisnr() + d.get_huistoev()).trim());
		elm.setPostcode(d.get_postcode());
		elm.setWoonplaats(d.get_woonplaats());
		elm.setBetaaldatum(d.get_betaaldatum());
		elm.setBetaalOmschrijving(d.get_betaalomschrijving());
		elm.setMachtigingskenmerk(d.get_machtigingskenmerk());
		elm.setIban(d.get_iban());
		elm.setBic(d.get_bic());
		elm.setRekeninghouder(d.get_rekeninghouder());
		if (cat != null) {
			elm.setKostenPP(cat.get_kosten());
			// Extra costs are added only when RunService judges the registration date late.
			if (RunService.getinstance().isLateInschrijving(d.get_inschrijfdatum())) {
				elm.setOpslagExtraKostenPP(cat.get_extrakosten());
			}
		}
		// A participant with an empty SBN number gets the surcharge that loadSepaContext read
		// once.
		if (d.get_lid_sbnnr().isEmpty()) {
			elm.setOpslagGeenSbnLid(opslagGeenSbnLid);
		}
		elm.setBetaalBedrag(d.get_betaalbedrag());
		return elm;
	}
}
