/*
 * Sorts five generals with one comparator at a time and compares their names, in order, with the
 * ascending order expected for that column.
 */
package com.quavoza.tk2.util;

import static org.junit.Assert.assertEquals;

import com.quavoza.tk2.vo.TK2GeneralVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/** The sort orders of the general lists: each comparator orders ascending. */
public class GeneralComparatorsTest {

	private static TK2GeneralVO g(String name, String rating, int loyalty, int lds, int str, int intel, int waiting) {
		TK2GeneralVO g = new TK2GeneralVO();
		g.setName(name);
		g.setRating(rating);
		g.setLoyalty(loyalty);
		g.setLeadership(lds);
		g.setStrength(str);
		g.setIntellect(intel);
		g.setWaitingSecond(waiting);
		return g;
	}

	/**
	 * Every numeric column holds five distinct values, so each comparator yields one fixed order,
	 * and 무명 has a null rating to test how a missing rating sorts.
	 */
	private static final List<TK2GeneralVO> ALL = Arrays.asList(
			g("장비", "A", 50, 85, 98, 30, 10), g("관우", "S", 70, 95, 97, 75, 30),
			g("미축", "C", 90, 40, 30, 70, 0), g("간옹", "B", 60, 50, 45, 80, 20), g("무명", null, 10, 10, 10, 10, 5));

	private static String sorted(Comparator<TK2GeneralVO> c) {
		// A copy is sorted so the shared constant keeps its listed order for every comparator.
		List<TK2GeneralVO> l = new ArrayList<TK2GeneralVO>(ALL);
		Collections.sort(l, c);
		StringBuilder sb = new StringBuilder();
		for (TK2GeneralVO g : l) {
			sb.append(g.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void eachComparatorOrdersByItsColumnAscending() {
		assertEquals("간옹 관우 무명 미축 장비", sorted(new NameComparator()));
		// S first, then A, B, C, and a general without a rating last
		assertEquals("관우 장비 간옹 미축 무명", sorted(new RateComparator()));
		// Loyalty traced: 10 무명, 50 장비, 60 간옹, 70 관우, 90 미축.
		assertEquals("무명 장비 간옹 관우 미축", sorted(new LoyaltyComparator()));
		assertEquals("무명 미축 간옹 장비 관우", sorted(new LDSComparator()));
		assertEquals("무명 미축 간옹 관우 장비", sorted(new STRComparator()));
		assertEquals("무명 장비 미축 관우 간옹", sorted(new INTComparator()));
		// Waiting seconds 0, 5, 10, 20, 30 give 미축, 무명, 장비, 간옹, 관우.
		assertEquals("미축 무명 장비 간옹 관우", sorted(new WaitingComparator()));
	}
}
