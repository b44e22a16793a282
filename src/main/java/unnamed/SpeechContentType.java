/*
 * Plain labels for kinds of spoken content, with no data or behaviour.
 */
package unnamed;

public enum SpeechContentType {
	  normal, 
	  refer,
	
	translation,
	
	weather,
	
	stocks,
	
	cancelTip,

	news,

	no_result, 
	
	welcome,
	
	retry,
	
	calculate,

}
