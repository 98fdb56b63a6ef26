/*
 * Declares three int accessors, each stored as one configuration property.
 */
package jackfruit.demo;

public abstract class DemoSuperSuperClass {
	public abstract int inherited();
	
	public abstract int inherited2();
	
	public abstract int intMethod();
}
