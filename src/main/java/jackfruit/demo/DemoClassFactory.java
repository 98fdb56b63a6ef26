/*
 * Converts a DemoClass to and from flat properties entries whose keys all share one prefix.
 * getTemplate supplies hard-coded defaults, toConfig writes each accessor's value under its key
 * and attaches a layout comment, and fromConfig returns a view whose accessors look those same
 * keys up when called. Object and list values travel as strings, through SomeRandomClassParser or
 * Double.toString, and lists are read back one element at a time. Each pair of withX methods
 * builds or takes a configuration and overwrites one key, so key names must match across the
 * writer, the reader and the setters.
 */
package jackfruit.demo;

import jackfruit.processor.ConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.PropertiesConfigurationLayout;

public final class DemoClassFactory implements ConfigFactory<DemoClass> {
	/**
	 * Put in front of every key; both constructors make sure it ends with a dot, so a prefix of
	 * "app" gives keys such as "app.key".
	 */
	private final String prefix;
	
	/**
	 * The default already ends with a dot, so it needs no normalizing.
	 */
	public DemoClassFactory() {
		this.prefix = "prefix.";
	}
	
	/**
	 * Strips surrounding whitespace and adds a dot only when one is missing: " app " and "app."
	 * both become "app.", while null or blank becomes ".", which gives keys like ".key".
	 */
	public DemoClassFactory(String prefix) {
		if (prefix == null) {
			prefix = "";
		}
		prefix = prefix.strip();
		if (!prefix.endsWith(".")) {
			prefix = prefix + ".";
		}
		this.prefix = prefix;
	}

	@Override
	public DemoClass getTemplate() {
		// Each call returns a new anonymous DemoClass with fixed default values, and the list
		// accessors rebuild their lists on every call.
		return new DemoClass() {

			// As an int, 0xFFFFFFFF is -1, so this returns -3.
			@Override
			public int inherited2() {
				//Integer overflow is intentional here
				return 0xFFFFFFFF - 2;
			}

			// Returns -1, the int value of 0xFFFFFFFF.
			@Override
			public int inherited() {
				//Integer overflow is intentional here
				return 0xFFFFFFFF;
			}

			@Override
			public int intMethod() {
				return 1;
			}

			@Override
			public SomeRandomClass randomClass() {
				var randomClassParser = new SomeRandomClassParser();
				return randomClassParser.fromString("set in DemoClass, parser inherited from DemoSuperClass");
			}

			@Override
			public Double doubleMethod() {
				return 0.0;
			}

			@Override
			public String StringMethod() {
				return "Default String";
			}

			@Override
			public List<Double> doubles() {
				List<Double> doublesList = new ArrayList<>();
				// Splitting on runs of whitespace turns "0. 5.34 17" into "0.", "5.34" and "17",
				// which parse to 0.0, 5.34 and 17.0.
				String[] parts = "0. 5.34 17".split("[\\n\\r\\s]+");
				for(String part : parts) {
					// Skips the empty leading token that split yields when the text starts with
					// whitespace.
					if (part.trim().length() > 0) {
						doublesList.add(Double.valueOf(part));
					}
				}
				return doublesList;
			}

			@Override
			public List<SomeRandomClass> randoms() {
				var randomsParser = new SomeRandomClassParser();
				List<SomeRandomClass> randomsList = new ArrayList<>();
				// The double newline collapses into one separator, and split drops the trailing
				// empty token, leaving four parts: obj1, obj2, obj3, obj4.
				String[] parts = "obj1\nobj2\n\nobj3 obj4\n".split("[\\n\\r\\s]+");
				for(String part : parts) {
					if (part.trim().length() > 0) {
						randomsList.add(randomsParser.fromString(part));
					}
				}
				return randomsList;
			}
			
		};
	}

	@Override
	public PropertiesConfiguration toConfig(DemoClass t, PropertiesConfigurationLayout layout) {
		// A fresh configuration is built on every call, but the caller's layout object is attached
		// and then changed by the blank-line and comment calls below.
		var config = new PropertiesConfiguration();
		config.setLayout(layout);
		
		// Only the first key written gets a blank line before it, which sets the whole group apart
		// in the output.
		layout.setBlankLinesBefore(prefix + "inherited2", 1);
		config.setProperty(prefix + "inherited2", t.inherited2());
		layout.setComment(prefix + "inherited2", "from DemoSuperSuperClass");
		
		config.setProperty(prefix + "inherited", t.inherited());
		layout.setComment(prefix + "inherited", "from DemoSuperClass");
		
		// The intMethod value is stored under "key", not under the method's name; fromConfig and
		// withIntMethod use the same key.
		config.setProperty(prefix + "key", t.intMethod());
		layout.setComment(prefix + "key", "This method's key name is inherited from DemoSuperSuperClass");
		
		var randomClassParser = new SomeRandomClassParser();
		// Stored as the parser's string form so that fromConfig can rebuild it with fromString.
		config.setProperty(prefix + "randomClass", randomClassParser.toString(t.randomClass()));
		// The text block keeps its embedded newline and escaped tab, so this comment spans two
		// lines and its second line starts with a tab.
		String randomClassComment = """
				This string is serialized into an object
				\tThis comment contains a newline character, and this line starts with a tab.""";
		layout.setComment(prefix + "randomClass", randomClassComment);
		
		config.setProperty(prefix + "doubleMethod", t.doubleMethod());
		String doubleMethodComment = """
				This is a very long comment line that really should be wrapped into more than one line but that's really up to you.""";
		layout.setComment(prefix + "doubleMethod", doubleMethodComment);
		
		config.setProperty(prefix + "StringMethod", t.StringMethod());
		String StringMethodComment = """
				This is a multiline
				java text block.
				
				This is a new paragraph.
				""";
		layout.setComment(prefix + "StringMethod", StringMethodComment);
		
		// Each Double is written with Double.toString, so 17.0 becomes "17.0". The whole list goes
		// under one key, and fromConfig reads it back with getStringArray.
		List<String> doublesList = new ArrayList<>();
		for (Double element : t.doubles()) {
			doublesList.add(Double.toString(element));
		}
		config.setProperty(prefix + "doubles", doublesList);
		layout.setComment(prefix + "doubles", "List of Doubles");
		
		var randomsParser = new SomeRandomClassParser();
		List<String> randomsList = new ArrayList<>();
		for (SomeRandomClass element : t.randoms()) {
			randomsList.add(randomsParser.toString(element));
		}
		config.setProperty(prefix + "randoms", randomsList);
		layout.setComment(prefix + "randoms", "List of RandomClass");
		
		return config;
	}
	
	@Override
	public DemoClass fromConfig(Configuration config) {
		// Accessors query the given configuration on every call instead of copying it up front. A
		// missing key therefore fails only when its accessor is called, and later changes to the
		// configuration show through.
		return new DemoClass() {
			@Override
			public int inherited2() {
				String key = prefix + "inherited2";
				// An absent key becomes a RuntimeException that names the full prefixed key,
				// before getInt is ever reached.
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				return config.getInt(key);
			}
			
			@Override
			public int inherited() {
				String key = prefix + "inherited";
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				return config.getInt(key);
			}
			
			@Override
			public int intMethod() {
				String key = prefix + "key";
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				return config.getInt(key);
			}
			
			@Override
			public SomeRandomClass randomClass() {
				String key = prefix + "randomClass";
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				var randomClassParser = new SomeRandomClassParser();
				return randomClassParser.fromString(config.getString(key));
			}
			
			@Override
			public Double doubleMethod() {
				String key = prefix + "doubleMethod";
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				// The primitive from getDouble is autoboxed into the Double return type.
				return config.getDouble(key);
			}
			
			@Override
			public String StringMethod() {
				String key = prefix + "StringMethod";
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				return config.getString(key);
			}
			
			@Override
			public List<Double> doubles() {
				String key = prefix + "doubles";
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				List<Double> doublesList = new ArrayList<>();
				String[] parts = config.getStringArray(key);
				for(String part : parts) {
					// Blank elements are skipped, so a stored empty or whitespace-only entry adds
					// nothing instead of failing in Double.valueOf.
					if (part.trim().length() > 0) {
						doublesList.add(Double.valueOf(part));
					}
				}
				return doublesList;
			}
			
			@Override
			public List<SomeRandomClass> randoms() {
				String key = prefix + "randoms";
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				var randomsParser = new SomeRandomClassParser();
				List<SomeRandomClass> randomsList = new ArrayList<>();
				String[] parts = config.getStringArray(key);
				for(String part : parts) {
					// Empty parts are skipped here as in doubles, so only non-blank strings reach
					// the parser.
					if (part.trim().length() > 0) {
						randomsList.add(randomsParser.fromString(part));
					}
				}
				return randomsList;
			}
		};
	}

	/**
	 * Starts from toConfig(t) and then overwrites the inherited2 key with replaceValue through the
	 * overload below.
	 */
	public PropertiesConfiguration withInherited2(DemoClass t, int replaceValue) {
		var config = toConfig(t);
		return withInherited2(config, replaceValue);
	}
	
	/**
	 * Changes the configuration it is given in place and returns that same object.
	 */
	public PropertiesConfiguration withInherited2(PropertiesConfiguration config, int replaceValue) {
		config.setProperty(prefix + "inherited2", replaceValue);
		return config;
	}

	public PropertiesConfiguration withInherited(DemoClass t, int replaceValue) {
		var config = toConfig(t);
		return withInherited(config, replaceValue);
	}
	
	public PropertiesConfiguration withInherited(PropertiesConfiguration config, int replaceValue) {
		config.setProperty(prefix + "inherited", replaceValue);
		return config;
	}

	public PropertiesConfiguration withIntMethod(DemoClass t, int replaceValue) {
		var config = toConfig(t);
		return withIntMethod(config, replaceValue);
	}
	
	public PropertiesConfiguration withIntMethod(PropertiesConfiguration config, int replaceValue) {
		// Writes under "key", matching toConfig and fromConfig.
		config.setProperty(prefix + "key", replaceValue);
		return config;
	}

	public PropertiesConfiguration withRandomClass(DemoClass t, SomeRandomClass replaceValue) {
		var config = toConfig(t);
		return withRandomClass(config, replaceValue);
	}
	
	public PropertiesConfiguration withRandomClass(PropertiesConfiguration config, SomeRandomClass replaceValue) {
		var randomClassParser = new SomeRandomClassParser();
		// Uses the same parser encoding as toConfig, so fromConfig can turn the value back into an
		// object.
		config.setProperty(prefix + "randomClass", randomClassParser.toString(replaceValue));
		return config;
	}

	public PropertiesConfiguration withDoubleMethod(DemoClass t, Double replaceValue) {
		var config = toConfig(t);
		return withDoubleMethod(config, replaceValue);
	}
	
	public PropertiesConfiguration withDoubleMethod(PropertiesConfiguration config, Double replaceValue) {
		config.setProperty(prefix + "doubleMethod", replaceValue);
		return config;
	}

	public PropertiesConfiguration withStringMethod(DemoClass t, String replaceValue) {
		var config = toConfig(t);
		return withStringMethod(config, replaceValue);
	}
	
	public PropertiesConfiguration withStringMethod(PropertiesConfiguration config, String replaceValue) {
		config.setProperty(prefix + "StringMethod", replaceValue);
		return config;
	}

	public PropertiesConfiguration withDoubles(DemoClass t, List<Double> replaceValue) {
		var config = toConfig(t);
		return withDoubles(config, replaceValue);
	}
	
	/**
	 * Uses the same string encoding as toConfig, so fromConfig's Double.valueOf parses each
	 * element back. A null element throws NullPointerException when it is unboxed for
	 * Double.toString.
	 */
	public PropertiesConfiguration withDoubles(PropertiesConfiguration config, List<Double> replaceValue) {
		List<String> doublesList = new ArrayList<>();
		for (Double element : replaceValue) {
			doublesList.add(Double.toString(element));
		}
		config.setProperty(prefix + "doubles", doublesList);
		return config;
	}

	public PropertiesConfiguration withRandoms(DemoClass t, List<SomeRandomClass> replaceValue) {
		var config = toConfig(t);
		return withRandoms(config, replaceValue);
	}
	
	public PropertiesConfiguration withRandoms(PropertiesConfiguration config, List<SomeRandomClass> replaceValue) {
		// Replaces the whole randoms list with the parser strings of replaceValue; an empty list
		// stores an empty list value.
		var randomsParser = new SomeRandomClassParser();
		List<String> randomsList = new ArrayList<>();
		for (SomeRandomClass element : replaceValue) {
			randomsList.add(randomsParser.toString(element));
		}
		config.setProperty(prefix + "randoms", randomsList);
		return config;
	}

}
