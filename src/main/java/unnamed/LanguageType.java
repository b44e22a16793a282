/*
 * Codes SpeakCaseManager sends and stores: setting 0 gives prc, 1 gives yue.
 */
package unnamed;

public enum LanguageType {
    prc, yue
}
