/*
 * Redeclares inherited and intMethod as abstract and adds a randomClass accessor.
 */
package jackfruit.demo;

public abstract class DemoSuperClass extends DemoSuperSuperClass {
	@Override
	public abstract int inherited();
	
	@Override
	public abstract int intMethod();
	
	public abstract SomeRandomClass randomClass();
}
