/*
 * Keeps one Quartz scheduler that runs UitslagenUploadJob at once and then every configured number
 * of minutes. The scheduler field doubles as the running flag: startJob sets it and clears it on
 * failure, stopJob shuts it down and clears it, and isActive reads it through the single instance.
 * Failed runs are logged by a job listener that looks for a UvpSysteemException in the cause
 * chain.
 */
package pelnerix.uvp.job;

import org.apache.log4j.Logger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.listeners.JobListenerSupport;

import pelnerix.uvp.exceptions.UvpSysteemException;
import pelnerix.uvp.service.InstellingService;

/**
 * Start en stopt het periodiek uploaden van de uitslagen (UitslagenUploadJob) naar uvponline.
 */
public class QuartzUploadSchedular {
	private static final Logger LOG = Logger.getLogger(QuartzUploadSchedular.class);

	/**
	 * Made on the first getInstance call.
	 */
	private static QuartzUploadSchedular INSTANCE;

	private Scheduler scheduler;

	public static QuartzUploadSchedular getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new QuartzUploadSchedular();
		}
		return INSTANCE;
	}

	/**
	 * False as well when getInstance has never been called.
	 */
	public static boolean isActive() {
		return INSTANCE != null && INSTANCE.scheduler != null;
	}

	/**
	 * Upload nu en daarna elke readUploadIntervalMinuten() minuten.
	 */
	public void startJob() {
		if (isActive()) {
			return;
		}
		// Read on each start, so a changed interval applies from the next start.
		int minuten = InstellingService.getinstance().readUploadIntervalMinuten();
		try {
			scheduler = StdSchedulerFactory.getDefaultScheduler();
			// Quartz meldt een mislukte job alleen via slf4j; hier komt de foutcode in de log4j log.
			scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
				public String getName() {
					return "uitslagenUploadListener";
				}

				public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
					if (jobException == null) {
						return;
					}
					Throwable oorzaak = jobException;
					// Walks the cause chain; a JobExecutionException wrapping a RuntimeException
					// that wraps a UvpSysteemException logs that exception's code and message.
					while (oorzaak != null && !(oorzaak instanceof UvpSysteemException)) {
						oorzaak = oorzaak.getCause();
					}
					if (oorzaak != null) {
						UvpSysteemException fout = (UvpSysteemException) oorzaak;
						LOG.error("Upload uitslagen mislukt: " + fout.getCode() + " " + fout.getMessage());
					} else {
						LOG.error("Upload uitslagen mislukt", jobException);
					}
				}
			});
			JobDetail job = JobBuilder.newJob(UitslagenUploadJob.class).withIdentity("uitslagenUpload").build();
			Trigger trigger = TriggerBuilder.newTrigger().withIdentity("uitslagenUploadTrigger").startNow()
					.withSchedule(SimpleScheduleBuilder.repeatMinutelyForever(minuten)).build();
			// The job is scheduled before start, so the trigger's startNow fires as soon as the
			// scheduler runs.
			scheduler.scheduleJob(job, trigger);
			scheduler.start();
			LOG.info("Upload uitslagen gestart, elke " + minuten + " minuten");
		} catch (SchedulerException e) {
			LOG.error("Upload uitslagen kan niet gestart worden", e);
			scheduler = null;
		}
	}

	public void stopJob() {
		if (scheduler == null) {
			return;
		}
		try {
			// niet wachten op een lopende upload: het scherm mag niet blokkeren
			scheduler.shutdown(false);
			LOG.info("Upload uitslagen gestopt");
		} catch (SchedulerException e) {
			LOG.error("Upload uitslagen kan niet gestopt worden", e);
		}
		// Cleared even when shutdown fails, so the next startJob asks the factory for a scheduler
		// again.
		scheduler = null;
	}
}
