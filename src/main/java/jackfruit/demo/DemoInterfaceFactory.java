/*
 * Converts a DemoInterface to and from prefixed properties entries in the same way as the
 * DemoClass converter, but for six accessors only. getTemplate returns fixed defaults, toConfig
 * writes them in the order key, doubleMethod, StringMethod, randomClass, doubles, randoms, adding
 * layout comments, and fromConfig wraps a configuration in lazy lookups. Lists and parser-backed
 * objects are stored as strings and rebuilt when read. The withX overloads share the same key
 * names, so renaming a key means changing the writer, the reader and the matching setter together.
 */
package jackfruit.demo;

import jackfruit.processor.ConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.PropertiesConfigurationLayout;

public final class DemoInterfaceFactory implements ConfigFactory<DemoInterface> {
	/**
	 * Every key is this value followed by a fixed name; the constructors make sure it ends in a
	 * dot.
	 */
	private final String prefix;
	
	public DemoInterfaceFactory() {
		// "prefix." already ends with a dot, so it is used as is.
		this.prefix = "prefix.";
	}
	
	/**
	 * Normalizes the prefix so keys always join with a dot: " app " becomes "app.", and null or
	 * blank becomes ".".
	 */
	public DemoInterfaceFactory(String prefix) {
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
	public DemoInterface getTemplate() {
		// A new anonymous object on each call, with constant values; its list accessors build new
		// lists every time.
		return new DemoInterface() {

			@Override
			public int intMethod() {
				return 1;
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
			public SomeRandomClass randomClass() {
				var randomClassParser = new SomeRandomClassParser();
				// The default object comes from parsing a fixed string, so its form depends on
				// SomeRandomClassParser.fromString.
				return randomClassParser.fromString("serialized string");
			}

			@Override
			public List<Double> doubles() {
				List<Double> doublesList = new ArrayList<>();
				// Whitespace runs split this into "0.", "5.34" and "17", giving 0.0, 5.34 and
				// 17.0.
				String[] parts = "0. 5.34 17".split("[\\n\\r\\s]+");
				for(String part : parts) {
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
				// Repeated newlines count as one separator and the trailing empty token is
				// dropped, so four objects are parsed, from obj1 to obj4.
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
	public PropertiesConfiguration toConfig(DemoInterface t, PropertiesConfigurationLayout layout) {
		var config = new PropertiesConfiguration();
		// The layout belongs to the caller and is changed here; the configuration itself is new on
		// each call.
		config.setLayout(layout);
		
		// The blank line goes before "key" because it is the first property written.
		layout.setBlankLinesBefore(prefix + "key", 1);
		// intMethod's value is stored under "key", the same name fromConfig and withIntMethod use.
		config.setProperty(prefix + "key", t.intMethod());
		layout.setComment(prefix + "key", "One line comment");
		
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
		
		var randomClassParser = new SomeRandomClassParser();
		config.setProperty(prefix + "randomClass", randomClassParser.toString(t.randomClass()));
		String randomClassComment = """
				This string is serialized into an object
				\tThis comment contains a newline character, and this line starts with a tab.""";
		layout.setComment(prefix + "randomClass", randomClassComment);
		
		
		// Doubles become Double.toString strings, for example 5.34 becomes "5.34", so reading them
		// back with Double.valueOf restores the values.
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
	public DemoInterface fromConfig(Configuration config) {
		// No values are copied: each accessor checks for its key and converts the value at call
		// time, so missing keys show up only when that accessor runs.
		return new DemoInterface() {
			@Override
			public int intMethod() {
				String key = prefix + "key";
				// Fails with a message naming the full prefixed key rather than passing an absent
				// key to getInt.
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				return config.getInt(key);
			}
			
			@Override
			public Double doubleMethod() {
				String key = prefix + "doubleMethod";
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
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
			public SomeRandomClass randomClass() {
				String key = prefix + "randomClass";
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				var randomClassParser = new SomeRandomClassParser();
				return randomClassParser.fromString(config.getString(key));
			}
			
			@Override
			public List<Double> doubles() {
				String key = prefix + "doubles";
				if (!config.containsKey(key)) {
					throw new RuntimeException("No such key " + key);
				}
				List<Double> doublesList = new ArrayList<>();
				// Each element of a list-valued property becomes one part here, and
				// whitespace-only parts are skipped below.
				String[] parts = config.getStringArray(key);
				for(String part : parts) {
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
				// Blank elements are filtered out before parsing, so they never produce objects.
				String[] parts = config.getStringArray(key);
				for(String part : parts) {
					if (part.trim().length() > 0) {
						randomsList.add(randomsParser.fromString(part));
					}
				}
				return randomsList;
			}
		};
	}

	/**
	 * Builds a configuration from t with toConfig and then replaces its "key" entry.
	 */
	public PropertiesConfiguration withIntMethod(DemoInterface t, int replaceValue) {
		var config = toConfig(t);
		return withIntMethod(config, replaceValue);
	}
	
	/**
	 * Changes the given configuration and returns it, so calls can be chained to replace several
	 * keys.
	 */
	public PropertiesConfiguration withIntMethod(PropertiesConfiguration config, int replaceValue) {
		config.setProperty(prefix + "key", replaceValue);
		return config;
	}

	public PropertiesConfiguration withDoubleMethod(DemoInterface t, Double replaceValue) {
		var config = toConfig(t);
		return withDoubleMethod(config, replaceValue);
	}
	
	public PropertiesConfiguration withDoubleMethod(PropertiesConfiguration config, Double replaceValue) {
		config.setProperty(prefix + "doubleMethod", replaceValue);
		return config;
	}

	public PropertiesConfiguration withStringMethod(DemoInterface t, String replaceValue) {
		var config = toConfig(t);
		return withStringMethod(config, replaceValue);
	}
	
	public PropertiesConfiguration withStringMethod(PropertiesConfiguration config, String replaceValue) {
		config.setProperty(prefix + "StringMethod", replaceValue);
		return config;
	}

	public PropertiesConfiguration withRandomClass(DemoInterface t, SomeRandomClass replaceValue) {
		var config = toConfig(t);
		return withRandomClass(config, replaceValue);
	}
	
	public PropertiesConfiguration withRandomClass(PropertiesConfiguration config, SomeRandomClass replaceValue) {
		var randomClassParser = new SomeRandomClassParser();
		// Stored in the parser's string form, matching toConfig, so fromConfig can read it back.
		config.setProperty(prefix + "randomClass", randomClassParser.toString(replaceValue));
		return config;
	}

	public PropertiesConfiguration withDoubles(DemoInterface t, List<Double> replaceValue) {
		var config = toConfig(t);
		return withDoubles(config, replaceValue);
	}
	
	/**
	 * Encodes each element as toConfig does; a null element fails during unboxing with
	 * NullPointerException.
	 */
	public PropertiesConfiguration withDoubles(PropertiesConfiguration config, List<Double> replaceValue) {
		List<String> doublesList = new ArrayList<>();
		for (Double element : replaceValue) {
			doublesList.add(Double.toString(element));
		}
		config.setProperty(prefix + "doubles", doublesList);
		return config;
	}

	public PropertiesConfiguration withRandoms(DemoInterface t, List<SomeRandomClass> replaceValue) {
		var config = toConfig(t);
		return withRandoms(config, replaceValue);
	}
	
	/**
	 * Replaces the whole randoms value; an empty replaceValue list stores an empty list under the
	 * key.
	 */
	public PropertiesConfiguration withRandoms(PropertiesConfiguration config, List<SomeRandomClass> replaceValue) {
		var randomsParser = new SomeRandomClassParser();
		List<String> randomsList = new ArrayList<>();
		for (SomeRandomClass element : replaceValue) {
			randomsList.add(randomsParser.toString(element));
		}
		config.setProperty(prefix + "randoms", randomsList);
		return config;
	}

}
