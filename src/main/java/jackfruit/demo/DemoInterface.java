/*
 * Declares six accessors whose values DemoInterfaceFactory writes to and reads from configuration
 * entries.
 */
package jackfruit.demo;

import java.util.List;

public interface DemoInterface {

	public int intMethod();
	
	public Double doubleMethod();
	
	public String StringMethod();
	
	public SomeRandomClass randomClass();
	
	public List<Double> doubles();
	
	public List<SomeRandomClass> randoms();
}
