package pelnerix.uvp.gui.interfaces;

/**
 * Something a page shows or acts on: a run, category, start group, group or participant.
 */
public interface ISubject {
}
