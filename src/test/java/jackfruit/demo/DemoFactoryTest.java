/*
 * Tests the factories for DemoClass and DemoInterface through the full cycle. Each test builds the
 * default template, writes it to a PropertiesConfiguration, renders that to properties text and
 * parses it back, then reads values through fromConfig. The save and load helpers do the text step
 * in memory, so no file is touched. Other tests cover the with-methods that overwrite single
 * properties, prefix normalization, lazy reads that see later changes to the configuration, and
 * how list entries are filtered and parsed.
 */
package jackfruit.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.PropertiesConfigurationLayout;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.io.FileHandler;
import org.junit.jupiter.api.Test;

class DemoFactoryTest {
	/**
	 * JUnit's default per-method lifecycle gives each test fresh fields; both factories use the
	 * default prefix, so they read and write the same keys.
	 */
	private final DemoClassFactory classFactory = new DemoClassFactory();
	private final DemoInterfaceFactory interfaceFactory = new DemoInterfaceFactory();
	private final SomeRandomClassParser parser = new SomeRandomClassParser();
	
	/**
	 * Renders the configuration, with its layout's comments and blank lines, to properties text
	 * through a StringWriter.
	 */
	private static String save(PropertiesConfiguration config) throws ConfigurationException {
		var writer = new StringWriter();
		new FileHandler(config).save(writer);
		return writer.toString();
	}
	
	/**
	 * Parses properties text into a new configuration; used after save to show that values survive
	 * a text round trip.
	 */
	private static PropertiesConfiguration load(String text) throws ConfigurationException {
		var config = new PropertiesConfiguration();
		new FileHandler(config).load(new StringReader(text));
		return config;
	}
	
	/**
	 * SomeRandomClass does not override equals, so lists are compared through their text instead.
	 */
	private List<String> texts(List<SomeRandomClass> randoms) {
		return randoms.stream().map(parser::toString).toList();
	}
	
	@Test
	void templateHoldsTheDefaults() {
		DemoClass demo = classFactory.getTemplate();
		assertEquals(-1, demo.inherited());
		assertEquals(-3, demo.inherited2());
		assertEquals(1, demo.intMethod());
		assertEquals(List.of(0.0, 5.34, 17.0), demo.doubles());
		assertEquals(List.of("obj1", "obj2", "obj3", "obj4"), texts(demo.randoms()));
		// The interface factory's template has its own randomClass default, distinct from the
		// class factory's.
		assertEquals("serialized string", parser.toString(interfaceFactory.getTemplate().randomClass()));
	}
	
	@Test
	void toConfigWritesCommentsAboveKeysAndListsAsRepeatedKeys() throws ConfigurationException {
		String text = save(classFactory.toConfig(classFactory.getTemplate()));
		// The text opens with a blank line, and inherited2 is written before inherited; each list
		// element becomes its own repeated key line under one comment.
		assertTrue(text.startsWith("\n# from DemoSuperSuperClass\nprefix.inherited2 = -3\n# from DemoSuperClass\n"), text);
		assertTrue(text.contains("\n# List of Doubles\nprefix.doubles = 0.0\nprefix.doubles = 5.34\nprefix.doubles = 17.0\n"), text);
		
		var layout = new PropertiesConfigurationLayout();
		var config = interfaceFactory.toConfig(interfaceFactory.getTemplate(), layout);
		// The two-argument toConfig attaches the caller's layout rather than a new one.
		assertSame(layout, config.getLayout());
		text = save(config);
		assertTrue(text.startsWith("\n# One line comment\nprefix.key = 1\n"), text);
		assertTrue(text.contains("\n# List of RandomClass\nprefix.randoms = obj1\nprefix.randoms = obj2\n"), text);
	}
	
	@Test
	void fromConfigReadsTheSavedTemplateBack() throws ConfigurationException {
		// Round trip: template to configuration to text to a parsed configuration to a new
		// DemoClass view.
		DemoClass demo = classFactory.fromConfig(load(save(classFactory.toConfig(classFactory.getTemplate()))));
		assertEquals(-3, demo.inherited2());
		assertEquals(-1, demo.inherited());
		assertEquals(1, demo.intMethod());
		assertEquals("set in DemoClass, parser inherited from DemoSuperClass", parser.toString(demo.randomClass()));
		assertEquals(0.0, demo.doubleMethod());
		assertEquals("Default String", demo.StringMethod());
		assertEquals(List.of(0.0, 5.34, 17.0), demo.doubles());
		assertEquals(List.of("obj1", "obj2", "obj3", "obj4"), texts(demo.randoms()));
		
		DemoInterface demoInterface = interfaceFactory.fromConfig(load(save(interfaceFactory.toConfig(interfaceFactory.getTemplate()))));
		assertEquals(1, demoInterface.intMethod());
		assertEquals(0.0, demoInterface.doubleMethod());
		assertEquals("Default String", demoInterface.StringMethod());
		assertEquals("serialized string", parser.toString(demoInterface.randomClass()));
		assertEquals(List.of(0.0, 5.34, 17.0), demoInterface.doubles());
		assertEquals(List.of("obj1", "obj2", "obj3", "obj4"), texts(demoInterface.randoms()));
	}
	
	@Test
	void withReplacesOneProperty() {
		// Given an object, a with-method first builds its configuration; intMethod is stored under
		// the key prefix.key, not under its method name.
		var config = classFactory.withIntMethod(classFactory.getTemplate(), 7);
		assertEquals(7, config.getInt("prefix.key"));
		assertEquals(-3, config.getInt("prefix.inherited2"));
		// Given a configuration, a with-method overwrites that property in place and returns the
		// same instance, so calls can be chained.
		assertSame(config, classFactory.withInherited2(config, 2));
		classFactory.withInherited(config, 3);
		classFactory.withRandomClass(config, parser.fromString("one"));
		classFactory.withDoubleMethod(config, 4.5);
		classFactory.withStringMethod(config, "text");
		classFactory.withDoubles(config, List.of(17.0));
		classFactory.withRandoms(config, List.of(parser.fromString("two")));
		DemoClass demo = classFactory.fromConfig(config);
		assertEquals(List.of(2, 3, 7), List.of(demo.inherited2(), demo.inherited(), demo.intMethod()));
		assertEquals("one", parser.toString(demo.randomClass()));
		assertEquals(4.5, demo.doubleMethod());
		assertEquals("text", demo.StringMethod());
		assertEquals(List.of(17.0), demo.doubles());
		assertEquals(List.of("two"), texts(demo.randoms()));
		
		config = interfaceFactory.withIntMethod(interfaceFactory.getTemplate(), 7);
		assertEquals("Default String", config.getString("prefix.StringMethod"));
		assertSame(config, interfaceFactory.withDoubleMethod(config, 4.5));
		interfaceFactory.withStringMethod(config, "text");
		interfaceFactory.withRandomClass(config, parser.fromString("one"));
		interfaceFactory.withDoubles(config, List.of(17.0));
		interfaceFactory.withRandoms(config, List.of(parser.fromString("two")));
		DemoInterface demoInterface = interfaceFactory.fromConfig(config);
		assertEquals(7, demoInterface.intMethod());
		assertEquals(4.5, demoInterface.doubleMethod());
		assertEquals("text", demoInterface.StringMethod());
		assertEquals("one", parser.toString(demoInterface.randomClass()));
		assertEquals(List.of(17.0), demoInterface.doubles());
		assertEquals(List.of("two"), texts(demoInterface.randoms()));
	}
	
	@Test
	void prefixIsNormalizedToEndInOneDot() {
		// Prefix example: ' app ' is trimmed to 'app' and one dot is appended, giving keys like
		// app.key; 'app.' already ends in a dot and stays as is.
		var app = new DemoInterfaceFactory(" app ");
		var config = app.toConfig(app.getTemplate());
		assertEquals(1, config.getInt("app.key"));
		assertFalse(config.containsKey("prefix.key"));
		assertEquals(7, app.fromConfig(app.withIntMethod(config, 7)).intMethod());
		assertTrue(new DemoClassFactory("app.").toConfig(classFactory.getTemplate()).containsKey("app.key"));
		// Null and blank prefixes both reduce to an empty prefix, so keys begin with a bare dot.
		assertTrue(new DemoInterfaceFactory(null).toConfig(app.getTemplate()).containsKey(".key"));
		assertTrue(new DemoClassFactory(" ").toConfig(classFactory.getTemplate()).containsKey(".key"));
	}
	
	@Test
	void fromConfigReadsTheConfigurationOnEachCall() {
		var config = new PropertiesConfiguration();
		// fromConfig does not check keys up front; an empty configuration fails only when an
		// accessor is called.
		DemoClass demo = classFactory.fromConfig(config);
		DemoInterface demoInterface = new DemoInterfaceFactory("app").fromConfig(config);
		// The error names the full prefixed key; the prefix 'app' gains its dot, giving app.key.
		assertEquals("No such key prefix.doubles", assertThrows(RuntimeException.class, demo::doubles).getMessage());
		assertEquals("No such key app.key", assertThrows(RuntimeException.class, demoInterface::intMethod).getMessage());
		// The existing view sees a property set after it was built, since each accessor reads the
		// configuration when called.
		config.setProperty("prefix.inherited", 5);
		assertEquals(5, demo.inherited());
	}
	
	@Test
	void listsSkipBlankEntriesAndRejectNonNumericDoubles() throws ConfigurationException {
		// Keys with empty values yield blank list entries, which are dropped: doubles becomes
		// [1.5] and randoms becomes [a].
		var config = load("prefix.doubles = 1.5\nprefix.doubles =\nprefix.randoms =\nprefix.randoms = a\n");
		assertEquals(List.of(1.5), classFactory.fromConfig(config).doubles());
		assertEquals(List.of("a"), texts(interfaceFactory.fromConfig(config).randoms()));
		// A non-blank entry that is not a number makes the doubles accessor throw instead of being
		// skipped.
		config.addProperty("prefix.doubles", "x");
		assertThrows(NumberFormatException.class, () -> interfaceFactory.fromConfig(config).doubles());
	}
}
