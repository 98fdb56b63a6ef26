package jackfruit.demo;

/**
 * Turns SomeRandomClass into the text stored in configuration and back, unchanged.
 */
public class SomeRandomClassParser {
	public SomeRandomClass fromString(String s) {
		return new SomeRandomClass(s);
	}
	
	public String toString(SomeRandomClass t) {
		return t.getText();
	}
}
