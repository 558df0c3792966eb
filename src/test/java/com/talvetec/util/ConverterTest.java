package com.talvetec.util;

import static org.junit.Assert.*;

import com.talvetec.util.bean.NamePredicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.junit.Test;

public class ConverterTest {
	public static class Src {
		private String name;
		private Integer size;

		public Src() {
		}

		public Src(String name, Integer size) {
			this.name = name;
			this.size = size;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getSize() {
			return size;
		}

		public void setSize(Integer size) {
			this.size = size;
		}
	}

	public static class Dst extends Src {
	}

	static class SrcToDst extends Converter<Src, Dst> {
		List<String> seen = new ArrayList<String>();

		@Override
		public boolean validateSource(Src source) {
			seen.add(source.getName());
			return !"skip".equals(source.getName());
		}
	}

	private static List<String> names(Iterable<? extends Src> list) {
		List<String> names = new ArrayList<String>();
		for (Src s : list) {
			names.add(s.getName() + s.getSize());
		}
		return names;
	}

	@Test
	public void convertsBeansAndLists() {
		SrcToDst converter = new SrcToDst();
		Dst d = converter.transform(new Src("a", 1));
		assertEquals("a", d.getName());
		assertEquals(Integer.valueOf(1), d.getSize());
		List<Src> sources = Arrays.asList(new Src("a", 1), new Src("skip", 2), new Src("c", 3));
		assertEquals(Arrays.asList("a1", "c3"), names(converter.transformList(sources)));
		assertEquals(Arrays.asList("a1", "c3"), names(converter.transformList(sources.get(0), sources.get(1), sources.get(2))));
		converter.seen.clear();
		assertEquals(Arrays.asList("a1", "c3"), names(converter.transformListReverse(sources)));
		assertEquals(Arrays.asList("c", "skip", "a"), converter.seen);
		assertEquals(Arrays.asList("a1", "c3"), names(converter.iterate(sources.get(0), sources.get(2))));
		Iterator<Dst> it = converter.iterate(sources).iterator();
		assertEquals("a", it.next().getName());
		assertNull(it.next());
		assertNull(converter.transformList((Iterable<Src>) null));
		assertNull(converter.transformListReverse(null));
	}

	@Test
	public void hooksAndFailures() {
		Converter<Src, Dst> onlyName = new Converter<Src, Dst>() {
			@Override
			public Predicate getPredicate() {
				return new NamePredicate("name");
			}

			@Override
			public boolean validateTarget(Dst target) {
				return target.getName() != null;
			}
		};
		assertEquals(Arrays.asList("anull"), names(onlyName.transformList(new Src("a", 1), new Src(null, 2))));
		List<Src> sources = new ArrayList<Src>(Arrays.asList(new Src("a", 1), new Src("b", 2)));
		Iterator<Dst> it = onlyName.iterate(sources).iterator();
		assertEquals("a", it.next().getName());
		it.remove();
		assertEquals(1, sources.size());
		Converter<Src, Dst> failing = new Converter<Src, Dst>() {
			@Override
			public void convert(Src source, Dst target) {
				throw new ConverterException("x");
			}
		};
		try {
			failing.transform(new Src());
			fail();
		} catch (ConverterException e) {
		}
		Converter<Src, Runnable> abstractTarget = new Converter<Src, Runnable>() {
		};
		try {
			abstractTarget.transform(new Src());
			fail();
		} catch (RuntimeException e) {
		}
		try {
			new Converter() {
			}.getTargetType();
			fail();
		} catch (IllegalStateException e) {
		}
	}
}
