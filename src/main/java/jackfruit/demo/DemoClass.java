package jackfruit.demo;

import java.util.List;

/**
 * Accessors whose values DemoClassFactory reads from and writes to configuration, beside those
 * inherited from DemoSuperClass and DemoSuperSuperClass.
 */
public abstract class DemoClass extends DemoSuperClass {
	public abstract Double doubleMethod();
	
	public abstract String StringMethod();
	
	public abstract List<Double> doubles();
	
	public abstract List<SomeRandomClass> randoms();
}
