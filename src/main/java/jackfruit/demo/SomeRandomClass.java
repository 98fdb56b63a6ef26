package jackfruit.demo;

/**
 * A value made from one string. SomeRandomClassParser turns it into that string and back.
 */
public class SomeRandomClass {
	private final String text;
	
	public SomeRandomClass(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
