/*
 * JUnit 3 tests that build nested DaiosMessage trees and check two things about them. The first is
 * that hashCode depends on the field names and nesting rather than on stored values or insertion
 * order. The second is that SynonymDistanceCalculator with DefaultSynonyms returns the expected
 * structural distance between message pairs. Each test builds its messages from scratch. Distance
 * checks usually assert a message's distance to itself is 0 and that the result is the same in
 * both argument orders.
 */
package at.ac.tuwien.infosys.dsg.daios.tests;

import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;
import at.ac.tuwien.infosys.dsg.daiosPlugins.structuralMediator.DefaultSynonyms;
import at.ac.tuwien.infosys.dsg.daiosPlugins.structuralMediator.SynonymDistanceCalculator;

import junit.framework.TestCase;

public class AdvancedStructuralDistanceTests extends TestCase {
	
	/**
	 * Adds no fixtures, so no state is shared between tests and each test constructs its own
	 * messages.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}
	
	/**
	 * Checks that equals is reflexive and that two messages hash alike when they have the same
	 * field names and kinds but different values.
	 */
	public void testEqualityDefinition() {
		DaiosMessage m1 = new DaiosMessage();
		m1.setShort("t1", (short)11);
		m1.setString("t2","aaa");
		m1.setByteArray("t3", new Byte[5]);
		
		assertEquals(m1,m1);
		
		// m2 differs from m1 in every value: 2 versus 11, "bbb" versus "aaa", and byte arrays of
		// length 10 versus 5.
		DaiosMessage m2 = new DaiosMessage();
		m2.setShort("t1", (short)2);
		m2.setString("t2","bbb");
		m2.setByteArray("t3", new Byte[10]);
		// Removing and re-adding t2 changes the order in which fields were inserted, so the hash
		// assertion also covers order independence.
		m2.remove("t2");
		m2.setString("t2","bbb");
		
		assertEquals(m1.hashCode(),m2.hashCode());
	}
	
	/**
	 * Compares two four-level trees (a1, a2, a3) that hold the same names. m2 inserts t1 and t2 in
	 * swapped order, fills some children after attaching them and some before, and removes and
	 * re-adds t3.
	 */
	public void testEqualityDefinition2() {
		DaiosMessage m1 = new DaiosMessage();
		m1.setString("t1","aaa");
		m1.setString("t2","bbb");
		DaiosMessage m11 = new DaiosMessage();
		// The child is attached before it receives t3. The hash is computed only at the final
		// assertion, so it is taken over whatever the tree holds at that point.
		m1.setComplex("a1", m11);
		m11.setString("t3","ccc");
		DaiosMessage m111 = new DaiosMessage();
		m11.setComplex("a2",m111);
		DaiosMessage m1111 = new DaiosMessage();
		m111.setComplex("a3", m1111);
		m1111.setString("t4", "ddd");
		m1111.setString("t5", "eee");
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setString("t2","bbb");
		m2.setString("t1","aaa");
		DaiosMessage m21 = new DaiosMessage();
		m2.setComplex("a1", m21);
		DaiosMessage m211 = new DaiosMessage();
		m21.setString("t3","ccc");
		m21.setComplex("a2", m211);
		DaiosMessage m2111 = new DaiosMessage();
		m2111.setString("t4","ddd");
		m211.setComplex("a3",m2111);
		m2111.setString("t5", "eee");
		m21.remove("t3");
		m21.setString("t3","ccc");
		assertEquals(m1.hashCode(),m2.hashCode());
	}
	
	/**
	 * Repeats the previous case, except that m211 first stores a string under a3 and then a
	 * complex under the same name.
	 */
	public void testEqualityDefinition3() {
		DaiosMessage m1 = new DaiosMessage();
		m1.setString("t1","aaa");
		m1.setString("t2","bbb");
		DaiosMessage m11 = new DaiosMessage();
		m1.setComplex("a1", m11);
		m11.setString("t3","ccc");
		DaiosMessage m111 = new DaiosMessage();
		m11.setComplex("a2",m111);
		DaiosMessage m1111 = new DaiosMessage();
		m111.setComplex("a3", m1111);
		m1111.setString("t4", "ddd");
		m1111.setString("t5", "eee");
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setString("t2","bbb");
		m2.setString("t1","aaa");
		DaiosMessage m21 = new DaiosMessage();
		m2.setComplex("a1", m21);
		DaiosMessage m211 = new DaiosMessage();
		m21.setString("t3","ccc");
		m21.setComplex("a2", m211);
		DaiosMessage m2111 = new DaiosMessage();
		m2111.setString("t4","ddd");
		// The final assertion passes only if the later complex a3 leaves the hash as if the string
		// had never been set.
		m211.setString("a3", "ddd");
		m211.setComplex("a3",m2111);
		m2111.setString("t5", "eee");
		m21.remove("t3");
		m21.setString("t3","ccc");
		assertEquals(m1.hashCode(),m2.hashCode());
	}
	
	/**
	 * Same field names on both sides, with differing values: distance 0 is expected, so values
	 * play no part in the distance.
	 */
	public void testStructuralDistance1() {
		DaiosMessage m1 = new DaiosMessage();
		m1.setShort("t1", (short)11);
		m1.setString("t2","aaa");
		m1.setByteArray("t3", new Byte[5]);
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m1).getDistance());
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setShort("t1", (short)2);
		m2.setString("t2","bbb");
		m2.setByteArray("t3", new Byte[10]);
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m2).getDistance());
		
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance());
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
		
	}
	
	/**
	 * The messages differ only in one field name on each side (x3 in m1, t3 in m2), and the test
	 * expects a distance of 2.
	 */
	public void testStructuralDistance2() {
		DaiosMessage m1 = new DaiosMessage();
		m1.setShort("t1", (short)11);
		m1.setString("t2","aaa");
		m1.setByteArray("x3", new Byte[5]);
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m1).getDistance());
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setShort("t1", (short)2);
		m2.setString("t2","bbb");
		m2.setByteArray("t3", new Byte[10]);
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m2).getDistance());
		
		assertEquals(2, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance());
		assertEquals(2, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
		
	}
	
	/**
	 * t1 is an int in m1 and a short in m2 under the same name. The expected distance of 0 means
	 * this type difference is not counted.
	 */
	public void testStructuralDistance3() {
		DaiosMessage m1 = new DaiosMessage();
		m1.setInt("t1", 11);
		m1.setString("t2","aaa");
		m1.setByteArray("t3", new Byte[5]);
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m1).getDistance());
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setShort("t1", (short)2);
		m2.setString("t2","bbb");
		m2.setByteArray("t3", new Byte[10]);
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m2).getDistance());
		
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance());
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
		
	}
	
	/**
	 * m1 wraps t1, t2 and t3 inside the complex myComplex, while m2 holds the same three fields
	 * directly. The test expects a distance of 1.
	 */
	public void testStructuralDistance4() {
		DaiosMessage m1 = new DaiosMessage();
		DaiosMessage m11 = new DaiosMessage();
		m11.setShort("t1", (short)11);
		m11.setString("t2","aaa");
		m11.setByteArray("t3", new Byte[5]);
		m1.setComplex("myComplex", m11);
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m1).getDistance());
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setShort("t1", (short)2);
		m2.setString("t2","bbb");
		m2.setByteArray("t3", new Byte[10]);
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m2).getDistance());
		
		assertEquals(1, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance());
		assertEquals(1, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
		
	}
	
	/**
	 * m1 keeps the three fields under myComplex, and m2 has only the top-level short t1. The
	 * expected distance rises to 3.
	 */
	public void testStructuralDistance5() {
		DaiosMessage m1 = new DaiosMessage();
		DaiosMessage m11 = new DaiosMessage();
		m11.setShort("t1", (short)11);
		m11.setString("t2","aaa");
		m11.setByteArray("t3", new Byte[5]);
		m1.setComplex("myComplex", m11);
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m1).getDistance());
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setShort("t1", (short)2);
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m2).getDistance());
		
		assertEquals(3, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance());
		assertEquals(3, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
		
	}
	
	/**
	 * Compared with the previous case, m1 gains one more nested complex, myOtherComplex, holding
	 * t4. The expected distance goes from 3 to 5.
	 */
	public void testStructuralDistance6() {
		DaiosMessage m1 = new DaiosMessage();
		DaiosMessage m11 = new DaiosMessage();
		m11.setShort("t1", (short)11);
		m11.setString("t2","aaa");
		m11.setByteArray("t3", new Byte[5]);
		
		DaiosMessage m111 = new DaiosMessage();
		m111.setString("t4","111");
		m11.setComplex("myOtherComplex", m111);
		m1.setComplex("myComplex", m11);
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setShort("t1", (short)2);
		// No self-distance checks are made here; only the two cross directions are asserted.
		assertEquals(5, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance());
		
		assertEquals(5, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
		
	}
	
	/**
	 * Both messages share t1. m2 additionally holds the complex a1 with one short t2, and the test
	 * expects a distance of 2.
	 */
	public void testStructuralDistance61() {
		DaiosMessage m1 = new DaiosMessage();
		m1.setShort("t1", (short)11);
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setShort("t1", (short)2);

		DaiosMessage m21 = new DaiosMessage();
		m21.setShort("t2", (short)2);
		m2.setComplex("a1",m21);
		assertEquals(2, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance());
		
		assertEquals(2, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
		
	}
	
	/**
	 * The two trees are built identically, with the same names, types and values at every level,
	 * so distance 0 is expected in both directions.
	 */
	public void testStructuralDistance7() {
		DaiosMessage m1 = new DaiosMessage();
		DaiosMessage m11 = new DaiosMessage();
		m11.setShort("t1", (short)11);
		m11.setString("t2","aaa");
		m11.setByteArray("t3", new Byte[5]);
		
		DaiosMessage m111 = new DaiosMessage();
		m111.setString("t4","111");
		m11.setComplex("myOtherComplex", m111);
		m1.setComplex("myComplex", m11);
		
		DaiosMessage m2 = new DaiosMessage();
		DaiosMessage m21 = new DaiosMessage();
		m21.setShort("t1", (short)11);
		m21.setString("t2","aaa");
		m21.setByteArray("t3", new Byte[5]);
		
		DaiosMessage m211 = new DaiosMessage();
		m211.setString("t4","111");
		m21.setComplex("myOtherComplex", m211);
		m2.setComplex("myComplex", m21);
		
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance());
		
		assertEquals(0, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
		
	}
	
	/**
	 * Fields are added after their containers are attached. The trees differ in three ways. In m1,
	 * t2 and t3 sit at the top level rather than inside myComplex. m1 keeps t1 inside myComplex.
	 * The innermost complex is named myOtherComplex in m1 but myOtherComplex2 in m2.
	 */
	public void testStructuralDistance8() {
		DaiosMessage m1 = new DaiosMessage();
		DaiosMessage m11 = new DaiosMessage();
		m1.setComplex("myComplex", m11);
		
		DaiosMessage m111 = new DaiosMessage();
		m11.setComplex("myOtherComplex", m111);
		
		m1.setByteArray("t3", new Byte[5]);
		m1.setString("t2","aaa");
		
		m11.setShort("t1", (short)11);
		
		m111.setString("t4","111");
		
		DaiosMessage m2 = new DaiosMessage();
		DaiosMessage m21 = new DaiosMessage();
		
		DaiosMessage m211 = new DaiosMessage();
		m2.setComplex("myComplex", m21);
		
		m21.setComplex("myOtherComplex2", m211);
		m21.setShort("t1", (short)11);
		m21.setString("t2","aaa");
		m21.setByteArray("t3", new Byte[5]);		
		
		m211.setString("t4","111");
		
		// The test expects a distance of 4 for these placement and naming differences.
		assertEquals(4, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance());
		assertEquals(4, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
		
	}
	
	/**
	 * Both trees have the a1/a2/a3 chain, with these differences. m2 has t6 instead of t2 at the
	 * top. m2 lacks t3 under a1. m2's innermost level has t7 instead of t5 and different values
	 * for t4.
	 */
	public void testStructuralDistance9() {
		DaiosMessage m1 = new DaiosMessage();
		m1.setString("t1","aaa");
		m1.setString("t2","bbb");
		DaiosMessage m11 = new DaiosMessage();
		m1.setComplex("a1", m11);
		m11.setString("t3","ccc");
		DaiosMessage m111 = new DaiosMessage();
		m11.setComplex("a2",m111);
		DaiosMessage m1111 = new DaiosMessage();
		m111.setComplex("a3", m1111);
		m1111.setString("t4", "ddd");
		m1111.setString("t5", "eee");
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setString("t1","aaa");
		m2.setString("t6","aaa");
		DaiosMessage m21 = new DaiosMessage();
		m2.setComplex("a1", m21);
		DaiosMessage m211 = new DaiosMessage();
		m21.setComplex("a2", m211);
		DaiosMessage m2111 = new DaiosMessage();
		m211.setComplex("a3",m2111);
		m2111.setString("t4", "ccccc");
		m2111.setString("t7", "eeeeee");
		// The expected distance is 5. Differing values alone were shown to add nothing, so the
		// score comes from the name and placement differences.
		assertEquals(5, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance());
		assertEquals(5, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
	}
	
	/**
	 * The trees match except that the top-level complex is named b1 in m2 and a1 in m1. Everything
	 * beneath it is identical, and the expected distance is 2.
	 */
	public void testStructuralDistance10() {
		DaiosMessage m1 = new DaiosMessage();
		m1.setString("t1","aaa");
		m1.setString("t2","bbb");
		DaiosMessage m11 = new DaiosMessage();
		m1.setComplex("a1", m11);
		m11.setString("t3","ccc");
		DaiosMessage m111 = new DaiosMessage();
		m11.setComplex("a2",m111);
		DaiosMessage m1111 = new DaiosMessage();
		m111.setComplex("a3", m1111);
		m1111.setString("t4", "ddd");
		m1111.setString("t5", "eee");
		
		DaiosMessage m2 = new DaiosMessage();
		m2.setString("t1","aaa");
		m2.setString("t2","bbb");
		DaiosMessage m21 = new DaiosMessage();
		m2.setComplex("b1", m21);
		m21.setString("t3","ccc");
		DaiosMessage m211 = new DaiosMessage();
		m21.setComplex("a2", m211);
		DaiosMessage m2111 = new DaiosMessage();
		m211.setComplex("a3",m2111);
		m2111.setString("t4", "ddd");
		m2111.setString("t5", "eee");
		
		// Measures the wall-clock time of one distance call with currentTimeMillis and prints it.
		// The elapsed time is not asserted, so only the distance value can fail the test.
		final long begin = System.currentTimeMillis();
		int dist = new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m2, m1).getDistance();
		final long end = System.currentTimeMillis();
		System.out.println(end - begin);
		 
		assertEquals(2, dist);
		// Repeats the calculation in the reverse argument order, without timing, to check that the
		// result is symmetric.
		assertEquals(2, new SynonymDistanceCalculator(new DefaultSynonyms()).distance(m1, m2).getDistance());
	}

}
