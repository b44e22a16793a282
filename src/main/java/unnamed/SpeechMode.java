/*
 * Marks whether a session takes spoken input or a typed search.
 */
package unnamed;

public enum SpeechMode {
	speech, text
}
