/*
 * Builds JDOM XML documents from the currently selected run held in the shared TModel and writes
 * them out. The two forms are a full export and a slimmer start list. The full export holds
 * categories, participants with their registration, payment and finish data, start groups and
 * groups. Both builders first call refreshModel on the TModel singleton and then read the selected
 * run, category list and map, start-group map and group list from it, while participants come from
 * DeelnemerService and group member counts from GroepService. Progress goes to the passed
 * UvpLongRunningJob every 100 participants and once more with the final count; exportDatabase
 * writes the full document to a file and getStartlijstXml returns the start list as a string.
 */
package pelnerix.uvp.data;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import pelnerix.utils.DateFunctions;
import pelnerix.utils.MyEscapeStrategy;
import pelnerix.utils.StringFunctions;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TGroep;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.dto.TStartGroep;
import pelnerix.uvp.service.DeelnemerService;
import pelnerix.uvp.service.GroepService;
import pelnerix.uvp.service.RunService;
import pelnerix.uvp.threads.imports.UvpLongRunningJob;

/**
 * Dit is de persitance klasse. Functioneel is dit een persistence service.
 * Maar van de services ervoor onderscheidt deze klasse zich met
 * BatchMoves.
 *   
 */
public class TBatchMoveXML
{
    private static final Logger LOG = Logger.getLogger(TBatchMoveXML.class);

    /**
     * Single shared instance, created lazily on the first getinstance call and then reused.
     */
    private static TBatchMoveXML INSTANCE;

    /**
     * Namespace URI for the elements created here; getNewElement builds its namespace from this
     * same string, so its elements sit in the same namespace as defaultNS.
     */
    private static String DEFAULTNS = "http://pelnerix/deelnemers/xsd";
    /**
     * Standard XML Schema instance namespace, bound to the xsi prefix for the schemaLocation
     * attribute on the root element.
     */
    private static String XSINS = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * Pairs the namespace URI with a relative schema path, separated by a space, which is the pair
     * format xsi:schemaLocation expects.
     */
    private static String SCHEMALOCATION = DEFAULTNS + " ../schemas/inschrijving.xsd";
    /**
     * Text written into the versie element of both exports.
     */
    private static String SCHEMAVERSION = "1.1";

    private static Namespace defaultNS = Namespace.getNamespace(DEFAULTNS);

    /**
     * Returns the shared instance, creating it on the first call; later calls return that same
     * object.
     */
    public static TBatchMoveXML getinstance()
    {
        if (INSTANCE != null)
        {
            return INSTANCE;
        }

        INSTANCE = new TBatchMoveXML();
        return INSTANCE;
    }

    // TODO Deze is aardseer gedupliceerd!, alleen lijsttypes attributen
    public Document exportDatabaseToDoc(UvpLongRunningJob gui)
    {
        // Refreshing first makes the selected run, categories, start groups and groups read below
        // reflect the model's current state, so getSelRun must come after this call.
        TModel.getinstance().refreshModel();
        // The selected run's fields head the document, and the participant query further down is
        // scoped to this same run.
        TRun selRun = TModel.getinstance().getSelRun();

        Namespace xsiNS = Namespace.getNamespace("xsi", XSINS);

        // Root element survivalrun; the five run-level elements are added first, then the cats,
        // deelnemers, startgroepen and groepnamen sections in that order.
        Element root = new Element("survivalrun", defaultNS);
        Document myDocument = new Document(root);
        root.setAttribute(new Attribute("schemaLocation", SCHEMALOCATION, xsiNS));
        Element runid = getNewElement("runid", selRun.get_run_id());
        Element runnaam = getNewElement("naam", selRun.get_run_naam());
        // Run dates are written day-month-year through DateFunctions.formatDate3, the same pattern
        // used for the birth, registration and payment dates below.
        Element rundatum = getNewElement("rundatum", DateFunctions.formatDate3(selRun.get_run_datum(), "dd-MM-yyyy"));
        Element rundatumlaat = getNewElement("rundatumlaat", DateFunctions.formatDate3(selRun.get_run_datumlaat(), "dd-MM-yyyy"));
        Element versie = getNewElement("versie", SCHEMAVERSION);
        root.addContent(runid);
        root.addContent(runnaam);
        root.addContent(rundatum);
        root.addContent(rundatumlaat);
        root.addContent(versie);

        Element cats = new Element("cats", defaultNS);
        root.addContent(cats);

        Collection<TCategorie> catitems = TModel.getinstance().getCatlist();

        // One cat element per category, with every property as an attribute rather than a child
        // element; booleans go through StringFunctions.convertBooleanToString.
        for (TCategorie cat : catitems)
        {
            Element categorie = new Element("cat", defaultNS);
            categorie.setAttribute("catid", cat.get_cat_id());
            categorie.setAttribute("catcode", cat.get_cat_code());
            categorie.setAttribute("omschrijving", cat.get_cat_oms());
            categorie.setAttribute("startvan", cat.get_startvan());
            categorie.setAttribute("starttm", cat.get_starttm());
            categorie.setAttribute("damesheren", StringFunctions.convertBooleanToString(cat.get_damesheren()));
            categorie.setAttribute("veteranen", StringFunctions.convertBooleanToString(cat.get_veteranen()));
            categorie.setAttribute("open_nk", StringFunctions.convertBooleanToString(cat.get_open_nk()));
            categorie.setAttribute("groepsrun", StringFunctions.convertBooleanToString(cat.get_groepsrun()));
            // groepsaantal is only written for group-run categories, so a reader of this XML must
            // treat it as optional.
            if (cat.get_groepsrun())
            {
                categorie.setAttribute("groepsaantal", cat.get_groepsaantal());
            }
            // Costs are turned into text by string concatenation, so they appear in Java's default
            // toString form.
            categorie.setAttribute("kosten", cat.get_kosten() + "");
            categorie.setAttribute("extrakosten", cat.get_extrakosten() + "");
            categorie.setAttribute("variabelegroep", StringFunctions.convertBooleanToString(cat.get_variabelegroep()));
            categorie.setAttribute("estafettegroep", StringFunctions.convertBooleanToString(cat.get_estafettegroep()));
            // The age-compensation category is stored by its index number, not by its name.
            categorie.setAttribute("leeftijdcompensatiecategorie", Integer.toString(cat.get_leeftijdcompensatiecategorie().getIndex()));
            categorie.setAttribute("shirtkleur", cat.get_shirt_kleur());
            cats.addContent(categorie);
        }

        Element deelnemers = new Element("deelnemers", defaultNS);
        root.addContent(deelnemers);

        // Participants are loaded from DeelnemerService for the selected run rather than taken
        // from the model.
        List<TDeelnemer> deelnemerList = getDeelnemerService().loadDeelnemersBijRunAsList(selRun);
        int counter = 0;
        for (TDeelnemer d : deelnemerList)
        {
            // The counter is raised before the check, so progress fires after the 100th, 200th and
            // so on; with 250 participants it fires at 100 and 200, and the call after the loop
            // reports 250.
            counter++;
            if (counter % 100 == 0)
                gui.transferred(counter);

            Element deelnemer = new Element("deelnemer", defaultNS);

            deelnemer.addContent(getNewElement("deelnemerid", d.get_deelnemer_id()));
            deelnemer.addContent(getNewElement("voornaam", d.get_voornaam()));
            deelnemer.addContent(getNewElement("achternaam", d.get_achternaam()));
            deelnemer.addContent(getNewElement("voorletters", d.get_voorletters()));
            deelnemer.addContent(getNewElement("tussenvoegsel", d.get_tussenvoegsel()));
            deelnemer.addContent(getNewElement("straatnaam", d.get_straatnaam()));
            deelnemer.addContent(getNewElement("huisnummer", d.get_huisnr()));
            deelnemer.addContent(getNewElement("huistoevoeging", d.get_huistoev()));
            deelnemer.addContent(getNewElement("postcode", d.get_postcode()));
            deelnemer.addContent(getNewElement("woonplaats", d.get_woonplaats()));
            deelnemer.addContent(getNewElement("land", d.get_land()));
            deelnemer.addContent(getNewElement("lidnummer", d.get_lid_sbnnr()));
            deelnemer.addContent(getNewElement("sbnlicentie", d.get_sbnlicentie()));
            deelnemer.addContent(getNewElement("geslacht", d.getGeslacht()));
            deelnemer.addContent(getNewElement("geboortedatum", DateFunctions.formatDate3(d.get_geboortedatum(), "dd-MM-yyyy")));
            deelnemer.addContent(getNewElement("email", d.get_email()));
            deelnemer.addContent(getNewElement("telefoonnummer", d.get_telefoonnummer()));
            deelnemer.addContent(getNewElement("ice", d.get_ice()));
            deelnemer.addContent(getNewElement("iban", d.get_iban()));
            deelnemer.addContent(getNewElement("bic", d.get_bic()));
            deelnemer.addContent(getNewElement("machtigingskenmerk", d.get_machtigingskenmerk()));
            deelnemer.addContent(getNewElement("rekeninghouder", d.get_rekeninghouder()));
            deelnemer.addContent(getNewElement("notitie", d.get_notitie()));
            // Registration block; inschrijfdatum is only added when a registration date exists, so
            // in that case the block starts with catid.
            Element inschrijving = new Element("inschrijving", defaultNS);
            if (d.get_inschrijfdatum() != null)
            {
                Element inschrijfdatum = getNewElement("inschrijfdatum", DateFunctions.formatDate3(d.get_inschrijfdatum(), "dd-MM-yyyy"));
                inschrijving.addContent(inschrijfdatum);
            }
            Element catid = getNewElement("catid", d.getCatid());
            inschrijving.addContent(catid);

            Element catcode = getNewElement("catcode", d.get_cat_code());
            inschrijving.addContent(catcode);
            // Values such as startranking and teamcaptain are appended to an empty string to get
            // their text form.
            Element startranking = getNewElement("startranking", d.get_startranking() + "");
            inschrijving.addContent(startranking);
            Element shirtmaat = getNewElement("shirtmaat", d.get_shirtmaat());
            inschrijving.addContent(shirtmaat);
            Element startnummer = getNewElement("startnummer", d.getStartnummer());
            inschrijving.addContent(startnummer);
            Element samenloopnummer = getNewElement("samenloopnummer", d.get_samenloopnummer());
            inschrijving.addContent(samenloopnummer);
            Element estafettenummer = getNewElement("estafettenummer", d.get_estafettenummer());
            inschrijving.addContent(estafettenummer);
            Element teamcaptain = getNewElement("teamcaptain", d.get_teamcaptain() + "");
            inschrijving.addContent(teamcaptain);
            Element groepid = getNewElement("groepid", d.get_groep_id());
            inschrijving.addContent(groepid);
            deelnemer.addContent(inschrijving);

            Element betaling = new Element("betaling", defaultNS);
            // betaaldatum is left out when no payment date is set, while the other four payment
            // children are written in every case.
            if (d.get_betaaldatum() != null)
            {
                Element betaaldatum = getNewElement("betaaldatum", DateFunctions.formatDate3(d.get_betaaldatum(), "dd-MM-yyyy"));
                betaling.addContent(betaaldatum);
            }
            Element betaalbedrag = getNewElement("betaalbedrag", d.get_betaalbedrag() + "");
            Element betaaloms = getNewElement("betaaloms", d.get_betaalomschrijving());
            // nogtebetalen is written as the fixed text 0.0 for every participant, independent of
            // the payment fields.
            Element nogtebetalen = getNewElement("nogtebetalen", "0.0");
            // extrakostenind is computed by RunService from the registration date, not read from a
            // stored participant field.
            Element extrakostenind = getNewElement("extrakostenind", StringFunctions.convertBooleanToString(RunService.getinstance().isLateInschrijving(d.get_inschrijfdatum())));
            betaling.addContent(betaalbedrag);
            betaling.addContent(betaaloms);
            betaling.addContent(nogtebetalen);
            betaling.addContent(extrakostenind);
            deelnemer.addContent(betaling);

            // The finish block is only written for participants that have finished; its times use
            // hours, minutes and seconds.
            if (d.isGefinished())
            {
                Element finish = new Element("finish", defaultNS);

                Element finishtijd = getNewElement("finishtijd", DateFunctions.formatDate3(d.getFinishtijd(), "HH:mm:ss"));
                Element starttijd_correctie = getNewElement("starttijd_correctie", DateFunctions.formatDate3(d.getStartTijdCorrectie(), "HH:mm:ss"));
                Element finishtijd_correctie = getNewElement("finishtijd_correctie", DateFunctions.formatDate3(d.getFinishTijdCorrectie(), "HH:mm:ss"));
                Date nettoLooptijd = d.getLooptijd();
                Element looptijd = getNewElement("looptijd", DateFunctions.formatDate3(nettoLooptijd, "HH:mm:ss"));
                Element hindernis = getNewElement("hindernis", d.getHindernissen());
                Element status = getNewElement("status", d.getStatus() + "");
                Element punten = getNewElement("punten", d.get_punten() + "");
                Element punten_overall = getNewElement("punten_overall", d.get_punten_overall() + "");

                finish.addContent(finishtijd);
                finish.addContent(starttijd_correctie);
                finish.addContent(finishtijd_correctie);
                finish.addContent(looptijd);
                finish.addContent(hindernis);
                finish.addContent(punten);
                finish.addContent(punten_overall);
                // status is appended after the two points elements although it was built before
                // them; the addContent order, not the build order, decides the output order.
                finish.addContent(status);
                deelnemer.addContent(finish);
            }

            deelnemers.addContent(deelnemer);

        }
        // Final progress report with the total count; it covers any remainder below a multiple of
        // 100 and reports 0 for an empty list.
        gui.transferred(counter);

        Element startgroepen = new Element("startgroepen", defaultNS);
        root.addContent(startgroepen);

        Map<String, TStartGroep> sgmap = TModel.getinstance().getStartgroepmap();
        // Start groups are copied out of the map and sorted by their natural order, so the output
        // order does not depend on the map's iteration order.
        List<TStartGroep> sglist = new ArrayList<>(sgmap.values());
        Collections.sort(sglist);
        for (TStartGroep sg : sglist)
        {
            TCategorie cat = TModel.getinstance().getCatmap().get(sg.get_cat_id());
            // Start groups whose category id is not in the category map are skipped and produce no
            // element.
            if(cat == null)
                continue;

            Element startgroep = new Element("startgroep", defaultNS);

            startgroep.setAttribute("catcode", cat.get_cat_code());
            startgroep.setAttribute("startvan", sg.get_startvan());
            startgroep.setAttribute("starttm", sg.get_starttm());
            // Start time includes seconds here, whereas the start-list export uses only hours and
            // minutes.
            startgroep.setAttribute("starttijd", DateFunctions.formatDate3(sg.get_starttijd(), "HH:mm:ss"));
            startgroep.setAttribute("omschrijving", sg.get_omschrijving());

            startgroepen.addContent(startgroep);
        }



        Element groepen = new Element("groepnamen", defaultNS);
        root.addContent(groepen);

        Collection<TGroep> groepitems = TModel.getinstance().getGroeplist();

        for (TGroep grp : groepitems)
        {
            // One GroepService count call per group, so the number of lookups grows with the
            // number of groups.
            int aantalDeelemersBijGroep = GroepService.getinstance().getAantalDeelnemersBijGroep(grp);
            Element aantalDeelnemersPerGroep = getNewElement("aantaldeelnemers", Integer.toString(aantalDeelemersBijGroep));

            // Named groepnaam but holds the whole group: id, team name, member count, gender and a
            // registration block with catid and startnummer.
            Element groep = new Element("groepnaam", defaultNS);
            Element groepid=getNewElement("groepid", grp.get_groep_id());
            Element teamnaam=getNewElement("teamnaam", grp.get_groep_oms());
            Element geslacht=getNewElement("geslacht", grp.getGeslacht());
            Element inschrijving = new Element("inschrijving", defaultNS);
            Element catid=getNewElement("catid", grp.getCatid());
            Element startnummer= getNewElement("startnummer", grp.getStartnummer());
            inschrijving.addContent(catid);
            inschrijving.addContent(startnummer);
            groep.addContent(groepid);
            groep.addContent(teamnaam);
            groep.addContent(aantalDeelnemersPerGroep);
            groep.addContent(geslacht);
            groep.addContent(inschrijving);

            // The group finish block has the same time and status elements as the participant one
            // but no points elements.
            if (grp.isGefinished())
            {
                Element finish = new Element("finish", defaultNS);

                Element finishtijd = getNewElement("finishtijd", DateFunctions.formatDate3(grp.getFinishtijd(), "HH:mm:ss"));
                Element starttijd_correctie = getNewElement("starttijd_correctie", DateFunctions.formatDate3(grp.getStartTijdCorrectie(), "HH:mm:ss"));
                Element finishtijd_correctie = getNewElement("finishtijd_correctie", DateFunctions.formatDate3(grp.getFinishTijdCorrectie(), "HH:mm:ss"));
                Element looptijd = getNewElement("looptijd", DateFunctions.formatDate3(grp.getLooptijd(), "HH:mm:ss"));
                Element hindernis = getNewElement("hindernis", grp.getHindernissen());
                Element status = getNewElement("status", grp.getStatus() + "");

                finish.addContent(finishtijd);
                finish.addContent(starttijd_correctie);
                finish.addContent(finishtijd_correctie);
                finish.addContent(looptijd);
                finish.addContent(hindernis);
                finish.addContent(status);
                groep.addContent(finish);
            }
            groepen.addContent(groep);
        }
        return myDocument;
    }

    /**
     * Builds a reduced start-list document with the same root header and section order as
     * exportDatabaseToDoc, but categories, participants, start groups and groups carry only a few
     * attributes each and no child elements. Participants and groups are linked to their category
     * by looking up their catid in the model's category map, and the category's catcode is written
     * in its place.
     */
    public Document exportStartLijstToDoc(UvpLongRunningJob gui)
    {
        TModel.getinstance().refreshModel();
        TRun selRun = TModel.getinstance().getSelRun();

        Namespace xsiNS = Namespace.getNamespace("xsi", XSINS);

        Element root = new Element("survivalrun", defaultNS);
        Document myDocument = new Document(root);
        root.setAttribute(new Attribute("schemaLocation", SCHEMALOCATION, xsiNS));
        Element runid = getNewElement("runid", selRun.get_run_id());
        Element runnaam = getNewElement("naam", selRun.get_run_naam());
        Element rundatum = getNewElement("rundatum", DateFunctions.formatDate3(selRun.get_run_datum(), "dd-MM-yyyy"));
        Element rundatumlaat = getNewElement("rundatumlaat", DateFunctions.formatDate3(selRun.get_run_datumlaat(), "dd-MM-yyyy"));
        Element versie = getNewElement("versie", SCHEMAVERSION);
        root.addContent(runid);
        root.addContent(runnaam);
        root.addContent(rundatum);
        root.addContent(rundatumlaat);
        root.addContent(versie);

        Element cats = new Element("cats", defaultNS);
        root.addContent(cats);

        Collection<TCategorie> catitems = TModel.getinstance().getCatlist();

        for (TCategorie cat : catitems)
        {
            Element categorie = new Element("cat", defaultNS);
            categorie.setAttribute("catid", cat.get_cat_id());
            categorie.setAttribute("catcode", cat.get_cat_code());
            categorie.setAttribute("omschrijving", cat.get_cat_oms());
            categorie.setAttribute("startvan", cat.get_startvan());
            categorie.setAttribute("starttm", cat.get_starttm());
            // Attribute names differ from the full export: isgroep here instead of groepsrun, and
            // shirt_kleur instead of shirtkleur.
            categorie.setAttribute("isgroep", StringFunctions.convertBooleanToString(cat.get_groepsrun()));
            categorie.setAttribute("shirt_kleur", cat.get_shirt_kleur());
            cats.addContent(categorie);
        }

        Element deelnemers = new Element("deelnemers", defaultNS);
        root.addContent(deelnemers);

        List<TDeelnemer> deelnemerList = getDeelnemerService().loadDeelnemersBijRunAsList(selRun);
        int counter = 0;
        for (TDeelnemer d : deelnemerList)
        {
            counter++;
            if (counter % 100 == 0)
                gui.transferred(counter);
            // Each participant's category is resolved by catid through the model's category map so
            // its catcode can be written.
            TCategorie cat = TModel.getinstance().getCatmap().get(d.getCatid());

            Element deelnemer = new Element("deelnemer", defaultNS);

            deelnemer.setAttribute("catcode", cat.get_cat_code());
            // getNaam gives a single name attribute, where the full export writes the separate
            // name parts as child elements.
            deelnemer.setAttribute("naam", d.getNaam());
            deelnemer.setAttribute("woonplaats", d.get_woonplaats());
            deelnemer.setAttribute("startnummer", d.getStartnummer());
            deelnemer.setAttribute("estafettenummer", d.get_estafettenummer());

            deelnemers.addContent(deelnemer);

        }
        gui.transferred(counter);

        Element startgroepen = new Element("startgroepen", defaultNS);
        root.addContent(startgroepen);

        Map<String, TStartGroep> sgmap = TModel.getinstance().getStartgroepmap();
        List<TStartGroep> sglist = new ArrayList<>(sgmap.values());
        Collections.sort(sglist);
        for (TStartGroep sg : sglist)
        {
            TCategorie cat = TModel.getinstance().getCatmap().get(sg.get_cat_id());
            if(cat == null)
                continue;

            Element startgroep = new Element("startgroep", defaultNS);

            startgroep.setAttribute("catcode", cat.get_cat_code());
            startgroep.setAttribute("startvan", sg.get_startvan());
            startgroep.setAttribute("starttm", sg.get_starttm());
            // Start time without seconds for the start list.
            startgroep.setAttribute("starttijd", DateFunctions.formatDate3(sg.get_starttijd(), "HH:mm"));
            startgroep.setAttribute("omschrijving", sg.get_omschrijving());

            startgroepen.addContent(startgroep);
        }

        Element groepen = new Element("groepnamen", defaultNS);
        root.addContent(groepen);

        Collection<TGroep> groepitems = TModel.getinstance().getGroeplist();

        for (TGroep grp : groepitems)
        {
            // Groups are resolved to their category the same way as participants, and carry only
            // catcode, team name and start number.
            TCategorie cat = TModel.getinstance().getCatmap().get(grp.getCatid());

            Element groep = new Element("groepnaam", defaultNS);
            groep.setAttribute("catcode", cat.get_cat_code());
            groep.setAttribute("teamnaam", grp.get_groep_oms());
            groep.setAttribute("startnummer", grp.getStartnummer());

            groepen.addContent(groep);
        }
        return myDocument;
    }

    /**
     * Builds the start-list document and returns it as a pretty-printed string; unlike
     * exportDatabase, no custom escape strategy is set, and the UTF-8 setting goes into the XML
     * declaration of the returned text.
     */
    public String getStartlijstXml(UvpLongRunningJob gui)
    {
        Document doc = exportStartLijstToDoc(gui);

        XMLOutputter outputter = new XMLOutputter();
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        outputter.setFormat(format);
        return outputter.outputString(doc);
    }

    /**
     * Builds the full document, then writes it pretty-printed to filename; returns true on
     * success, and false with a printed stack trace if opening or writing the file throws an
     * IOException.
     */
    public boolean exportDatabase(String filename, UvpLongRunningJob gui)
    {
        Document doc = exportDatabaseToDoc(gui);
        try
        {
            XMLOutputter outputter = new XMLOutputter();
            Format format = Format.getPrettyFormat();
            format.setEncoding("UTF-8");
            // Character escaping for the file export is handed to MyEscapeStrategy.
            format.setEscapeStrategy(new MyEscapeStrategy());
            outputter.setFormat(format);
            // try-with-resources closes the writer even when output throws, before the catch below
            // turns the error into false.
            try (FileWriter writer = new FileWriter(filename)) {
                outputter.output(doc, writer);
            }
        
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private DeelnemerService getDeelnemerService()
    {
        return DeelnemerService.getinstance();
    }

    /**
     * Creates an element in the default namespace with value as its only text content; the
     * string-valued child elements in both exports are built here.
     */
    private Element getNewElement(String naam, String value)
    {
        Namespace ns = Namespace.getNamespace(DEFAULTNS);
        Element elm = new Element(naam, ns);
        elm.addContent(value);
        return elm;
    }
}
