/*
 * Contract for applying an EnumEffectMode code to a filter's image.
 */
package tas.ImagProcessing.Engine;

public interface IImageFilter 
{
	void Run(Boolean isSmall ,int enumEffectMode);
 

}
