/*
 * Kept at runtime on fields so code can read it by reflection: a required view ID plus Click and
 * ClickLong strings that default to empty.
 */
package Fast.Activity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  视图构造利器
 *  
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InView {
	
	 int ID();
	 
	 String Click() default "";
	 
	 String ClickLong() default ""; 

}
