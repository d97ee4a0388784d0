/*
 * Holds integer codes for effect choices plus the string key "effectMode". Face effects use two
 * category codes (1 and 2) and individual effects numbered from 101. General categories run from 1
 * to 12. The inner classes are not static, but their constants are compile-time constants, so
 * callers read them through the class name without an instance.
 */
package tas.SketchArt;

public class EnumEffectsMode
{
	public static final   String EFFECT_MODE = "effectMode" ;

		public class EnumFaceEffectCategory 
		{
			public static final int	FunnyEffects 	 = 1 ;
			public static final int	TagEffects 		 = 2 ;
			public static final int	AnimeEye 		 = 101 ;
			public static final int	Eyeball		 	 = 102 ;
			public static final int	Glasses 		 = 103 ;
			public static final int	Tiger 			 = 104 ;
			public static final int	Frog 			 = 105 ;
			public static final int	Smily	 		 = 106 ;
			public static final int	Bulb	 		 = 107 ;
			public static final int	Feather	 		 = 108 ;
			public static final int	BigTeeth	 	 = 109 ;
		}
		
		public class EnumEffectCategory 
		{
			public static final int	ImageEffects 	 = 1 ;
			public static final int	FaceEffects 	 = 2 ;
			public static final int	Sharpen 	 	 = 3 ;
			public static final int	EnhanceColors 	 = 4 ;
			public static final int	Vintage 	 	 = 5 ;
			public static final int	Vignette 	 	 = 6 ;
			public static final int	WoodenFrame		 = 7 ;
			public static final int	Stamp	 		 = 8 ;
			public static final int	Hot 			 = 9 ;
			public static final int	Posterize	 	 = 10 ;
			public static final int	EdgeDetection	 = 11 ;
			public static final int	Group	 		 = 12 ;
			
		}
		
		/**
		 * This is separate from EnumEffectCategory.Sharpen, which is 3.
		 */
		public static final int	Sharpen 	 				 = 1 ;
	
}
