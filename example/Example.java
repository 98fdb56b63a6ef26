/*
 * The factory handles both directions: toConfig turns the template into a configuration for
 * saving, and fromConfig wraps the loaded configuration as a DemoClass. SomeRandomClassParser
 * turns the custom-typed values into text for printing.
 */
import java.io.File;

import jackfruit.demo.DemoClass;
import jackfruit.demo.DemoClassFactory;
import jackfruit.demo.SomeRandomClassParser;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.io.FileHandler;

/**
 * Writes DemoClassFactory's template to the given .properties file if it does not exist, then
 * reads the file back and prints every value.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		var factory = new DemoClassFactory();
		// With no argument, args[0] throws ArrayIndexOutOfBoundsException before any file is
		// touched.
		var file = new File(args[0]);
		if (!file.exists()) {
			// Only a missing file is written, so edits to an existing file are kept.
			new FileHandler(factory.toConfig(factory.getTemplate())).save(file);
		}
		
		var config = new PropertiesConfiguration();
		new FileHandler(config).load(file);
		DemoClass demo = factory.fromConfig(config);
		var parser = new SomeRandomClassParser();
		System.out.println("inherited = " + demo.inherited());
		System.out.println("inherited2 = " + demo.inherited2());
		System.out.println("intMethod = " + demo.intMethod());
		System.out.println("randomClass = " + parser.toString(demo.randomClass()));
		System.out.println("doubleMethod = " + demo.doubleMethod());
		System.out.println("StringMethod = " + demo.StringMethod());
		System.out.println("doubles = " + demo.doubles());
		System.out.println("randoms = " + demo.randoms().stream().map(parser::toString).toList());
	}
}
