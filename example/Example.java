/*
 * Drives the library from main: a Person bean is wrapped in a root Property and its name and age
 * are written from strings through child properties. Words are then counted, keys are matched in a
 * text and a string is padded, and each result is printed.
 */
import com.talvetec.util.analysis.Counter;
import com.talvetec.util.bean.Property;
import com.talvetec.util.string.CharAutomaton;
import com.talvetec.util.string.StringUtils;

/**
 * A caller of the library: reads and writes a bean property by name, counts words, finds keys in
 * a text and pads a string.
 */
public class Example {

	public static class Person {
		private String name;
		private Integer age;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}
	}

	public static void main(String[] args) {
		Person person = new Person();
		Property root = Property.newInstance(person);
		root.getProperty("name").setString("Ada");
		// setString converts "36" to age's declared Integer type, so the next line prints age + 1
		// = 37.
		root.getProperty("age").setString("36");
		System.out.println("name = " + person.getName() + ", age + 1 = " + (person.getAge() + 1));

		Counter<String> counter = new Counter<String>();
		for (String word : "to be or not to be".split(" ")) {
			counter.count(word);
		}
		System.out.println("most frequent first: " + counter.getMap());

		CharAutomaton<String> automaton = new CharAutomaton<String>();
		automaton.set("he", "HE");
		automaton.set("his", "HIS");
		for (CharAutomaton.Match<String> match : automaton.infix("ahishe his")) {
			System.out.println(match.getKey() + " at " + match.getBeginIndex() + ".." + match.getEndIndex());
		}

		System.out.println("padded to 3: [" + StringUtils.pad("7", '0', 3) + "]");
	}
}
