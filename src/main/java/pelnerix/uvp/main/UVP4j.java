/*
 * Starts the SWT desktop program. main creates the object, runs Launch for the setup and then
 * OnShow for the window. Launch configures logging and resources and checks the network server
 * when this is the main computer. It then connects to the database and ends the program if that
 * fails, creates and updates the schema, chooses the run to work with and loads that run's data
 * into TModel. OnShow builds PageMain inside the shared shell and runs the event loop until the
 * window closes. After that it disconnects the database and stops the upload scheduler. Display,
 * shell and database handle are static and reach other classes through the static getters.
 */
package pelnerix.uvp.main;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import pelnerix.uvp.data.TApplication;
import pelnerix.uvp.data.TCreateDatabase;
import pelnerix.uvp.database.DBHandleDerby;
import pelnerix.uvp.database.DatabasePropertiesDerby;
import pelnerix.uvp.database.IDBHandle;
import pelnerix.uvp.database.IDatabaseProperties;
import pelnerix.uvp.database.NetworkServer;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.gui.PageMain;
import pelnerix.uvp.gui.SelectDialogRun;
import pelnerix.uvp.gui.interfaces.IPage;
import pelnerix.uvp.job.QuartzUploadSchedular;
import pelnerix.uvp.service.InstellingService;
import pelnerix.uvp.service.RunService;

/**
 * Main class. Called to start the application
 *
 */
public class UVP4j {
    /**
     * The Display and Shell are created when the class is initialised, before main runs, so the
     * thread that loads this class becomes the SWT user-interface thread.
     */
    private static Display display = new Display();
    private static Shell shell = new Shell(display);
    private static IDatabaseProperties dbprops = new DatabasePropertiesDerby();
    private static IDBHandle dbhandle = DBHandleDerby.getInstance();
    private IPage pageMain;
    private static Logger LOG = Logger.getLogger(UVP4j.class);

    public static final String PAGENAME = "Main";
    /**
     * The window size that OnShow applies, 1200 by 800 pixels.
     */
    private static final int SCREEN_HEIGHT = 800;
    private static final int SCREEN_WIDTH = 1200;


    /**
     * initialize the application
     */
    public UVP4j() {
        shell.setText("SBN Uitslagen Verwerkings Programma");
    }


    /**
     * create the screen
     */
    public void OnShow() {
        shell.setLayout(new FillLayout());
        shell.setImage(TApplication.getInstance().getImage(15));
        createGUI();
        this.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        shell.open();
        // This loop blocks until the user closes the window. When readAndDispatch finds no event
        // waiting, the thread sleeps until the next event arrives.
        while (!shell.isDisposed()) {
            if (display != null) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        }
        // Runs only after the shell is disposed, so the database stays connected for as long as
        // the window is open.
        dbhandle.dbdisconnect();
        if (QuartzUploadSchedular.isActive()) {
            QuartzUploadSchedular.getInstance().stopJob();
        }
    }


    private void createGUI() {
        // The root container is set before the widgets are created, because the widgets are built
        // inside it.
        pageMain = new PageMain(null);
        pageMain.setRootContainer1(getShell());
        pageMain.createWidgets_new();
        pageMain.show();
    }

    public void setSize(final int width, final int height) {
        shell.setSize(width, height);
    }


    public void Launch() {

        // The log4j.xml file is looked up relative to the working directory.
        DOMConfigurator.configure("log4j.xml");

        TApplication.getInstance().initResources();

        if (InstellingService.getinstance().readHoofdcomputer()) {
            //-- first check if server is up and running
            NetworkServer.getinstance().checkUpAndRunning();
        }

        //--// connect to database
        try {
            // Without a connection the program cannot go on: the user is told and it ends, as
            // when the network server does not answer.
            dbhandle.dbconnect(dbprops);
        } catch (Exception e) {
            System.out.println("Het uvp programma kan geen verbinding maken met de uvp database: " + e);
            e.printStackTrace();
            TApplication.getInstance().toonMelding("Het uvp programma kan geen verbinding maken met de uvp database: " + e);
            // Exit code 1 marks an abnormal end. The code that follows never runs without a
            // connection.
            System.exit(1);
        }

        /*
         * Checken of er al een database bestaat, zo niet dan maken.
         * Schema's controleren en eventueel aanpassen
         */
        LOG.debug("checkAndCreateSchema");
        getCreateDatabaseService().checkAndCreateSchema();
        LOG.debug("updateSchema");
        //--// check if there are any updates to the database needed
        getCreateDatabaseService().updateSchema();

        /*
         * loadModel.
         * Een Run bevat categorien en startgroepen
         * Deelnemers zijn gekoppeld aan een run categorie en startgroep
         */
        LOG.debug("loadModel");
        TModel model = TModel.getinstance();
        model.loadRuns();
        int aantalruns = model.getRunmap().size();
        Collection<TRun> runitems = TModel.getinstance().getRunmap().values();
        TRun selrun = null;
        // The run to select depends on how many runs exist. With none, a default run is inserted,
        // the runs are loaded again and that run is taken. With exactly one, that run is taken.
        // With more, the run id stored last time is used if it still exists; otherwise the user
        // chooses in a dialog.
        switch (aantalruns) {
            case 0:
                RunService.getinstance().voegDefaultRunToe();
                model.loadRuns();
                runitems = TModel.getinstance().getRunmap().values();
                selrun = runitems.iterator().next();
                break;
            case 1:
                selrun = runitems.iterator().next();
                break;
            default:
                String lastRunId = getInstellingService().readLastRunId();
                if (model.getRunmap().containsKey(lastRunId)) {
                    selrun = model.getRunmap().get(lastRunId);
                } else {
                    //-- presenteer keuze dialoog
                    selrun = presenteerKeuzeDialoog();
                    // Cancelling the dialog stops the program with exit code 0. So on every path
                    // that goes on, selrun is not null.
                    if (selrun == null) {
                        LOG.debug("Applicatie afgebroken door gebruiker.");
                        System.exit(0);
                    }
                    // The chosen run is stored, so the next start picks it without showing the
                    // dialog.
                    getInstellingService().writeLastRunId(selrun.get_run_id());
                }
        }
        model.setSelRun(selrun);
        // er is een selectie gemaakt
        model.refreshModel();
        model.refreshDeelnemers();
        model.refreshLeden();

        // The window title shows the name of the selected run.
        getShell().setText("SBN Uitslagen Verwerkings Programma [ " + selrun.get_run_naam() + " ]");

        LOG.debug("einde launch ");
    }

    private InstellingService getInstellingService() {
        return InstellingService.getinstance();
    }


    private TCreateDatabase getCreateDatabaseService() {
        return TCreateDatabase.getinstance();
    }

    public TRun presenteerKeuzeDialoog() {
        SelectDialogRun dialog = new SelectDialogRun();
        return dialog.execute();
    }

    /**
     * Launch must finish before OnShow, because OnShow blocks in the event loop until the window
     * is closed.
     */
    public static final void main(String[] args) {
        UVP4j app = new UVP4j();
        app.Launch();
        app.OnShow();
    }


    public static IDBHandle getDbhandle() {
        return dbhandle;
    }


    public static Shell getShell() {
        return shell;
    }


    public static Display getDisplay() {
        return display;
    }


    public static IDatabaseProperties getDbprops() {
        return dbprops;
    }

}
