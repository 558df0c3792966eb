package com.talvetec.util;

import static org.junit.Assert.*;

import com.talvetec.util.bean.PropertiesLoader;
import com.talvetec.util.bean.Property;
import com.talvetec.util.factory.ClassFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

public class ClassesTest {

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Tag {
		String value();
	}

	@Tag("service")
	public interface Service {
		String name();
	}

	@Tag("base")
	public static class Base {
	}

	public static class Impl extends Base implements Service {
		public String name() {
			return "impl";
		}
	}

	public static class Built {
		String text = "none";
		int number;
		List<Map<String, Integer>> field;

		public Built() {
		}

		private Built(String text, int number) {
			this.text = text;
			this.number = number;
		}
	}

	@Test
	public void resolvesClassesAndProxies() throws Exception {
		assertEquals("int[][]", ClassUtils.toClassName(int[][].class));
		assertEquals(int[][].class, ClassUtils.toClass(ClassUtils.toClassName(int[][].class)));
		assertEquals("base", ClassUtils.getAnnotation(Impl.class, Tag.class).value());
		Impl target = new Impl();
		Service proxy = (Service) new ProxyFactory(target).getProxy();
		assertEquals("impl", proxy.name());
		assertSame(target, ClassUtils.unproxy(proxy));
		Built built = ClassFactory.get(Built.class, false, "a", "5");
		assertEquals("a", built.text);
		assertEquals(5, built.number);
		assertEquals("hello", PropertiesLoader.load(ClassesTest.class).getProperty("greeting"));
	}

	@Test
	public void convertsNamesBothWays() throws Exception {
		assertEquals("[[I", ClassUtils.toCname(int[][].class));
		assertEquals("[[Ljava/lang/String;", ClassUtils.toCname(String[][].class));
		assertEquals("java.lang.String[][]", ClassUtils.toClassName("[[Ljava/lang/String;"));
		assertEquals("java.util.List", ClassUtils.toClassName("Ljava/util/List<Ljava/lang/String;>;"));
		assertEquals(String[][].class, ClassUtils.toClass("java.lang.String[][]"));
		assertEquals(String.class, ClassUtils.toClass("Ljava/lang/String;"));
		assertEquals(void.class, ClassUtils.toClass("void"));
		assertEquals(long[][][].class, Property.convert(Class.class, ClassUtils.toClassName(long[][][].class)));
		assertEquals("com/x/Foo.class", ClassUtils.getClassFile("com.x.Foo"));
		assertEquals("com.x.Foo", ClassUtils.getClassName("com\\x/Foo.class"));
		try {
			ClassUtils.toClassName("X");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			ClassUtils.toClass("no.such.Type[]");
			fail();
		} catch (ClassNotFoundException expected) {
		}
	}

	@Test
	public void findsAnnotationsClassPathAndTypes() throws Exception {
		assertEquals("service", ClassUtils.getAnnotation(Service.class, Tag.class).value());
		assertNull(ClassUtils.getAnnotation(Built.class, Tag.class));
		List<URL> classPath = ClassUtils.getClassPath();
		assertTrue(classPath.contains(ClassesTest.class.getProtectionDomain().getCodeSource().getLocation()));
		assertTrue(classPath.contains(new URL("jar:" + Test.class.getProtectionDomain().getCodeSource().getLocation() + "!/")));
		assertEquals(Map.class, ClassUtils.getTypeParameter((java.lang.reflect.ParameterizedType) Built.class.getDeclaredField("field").getGenericType(), 0));
		assertEquals("name", ClassUtils.getMethod(Impl.class, "name").getName());
		assertNull(ClassUtils.getMethod(Impl.class, "none"));
	}

	@Test
	public void unproxiesAndInstantiates() throws Exception {
		Impl target = new Impl();
		ProxyFactory factory = new ProxyFactory(target);
		factory.setProxyTargetClass(true);
		Object proxy = factory.getProxy();
		assertNotSame(Impl.class, proxy.getClass());
		assertEquals(Impl.class, ClassUtils.unproxy(proxy.getClass()));
		assertSame(target, ClassUtils.unproxy(proxy));
		assertSame(target, ClassUtils.unproxy((Object) target));
		assertEquals(Impl.class, ClassUtils.unproxy(Impl.class));
		assertEquals("none", ClassFactory.get(Built.class, false).text);
		assertEquals("none", ClassFactory.get(Built.class, true, "a", 1, 2).text);
		try {
			ClassFactory.get(Built.class, false, "a", 1, 2);
			fail();
		} catch (InstantiationException expected) {
		}
		assertEquals(7, ClassFactory.get(Built.class, false, null, 7).number);
		assertTrue(ClassUtils.instantiate(Impl.class) instanceof Impl);
		try {
			ClassUtils.instantiate(Base.class, "no such constructor");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertTrue(PropertiesLoader.load(Built.class).isEmpty());
	}
}
