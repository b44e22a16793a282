package unnamed;

public enum ContentType2 {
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
