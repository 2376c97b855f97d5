/*
 * Checks tree distances from SynonymDistanceCalculator under DefaultSynonyms, where only equal
 * names match.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.structuralMediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

public class SynonymDistanceCalculatorTest {

	private final SynonymDistanceCalculator calculator = new SynonymDistanceCalculator(new DefaultSynonyms());

	@Test
	public void aFieldThatChangesKindIsRelabelledNotEqual() {
		DaiosMessage simple = new DaiosMessage();
		simple.setString("a", "x");
		DaiosMessage complex = new DaiosMessage();
		complex.setComplex("a", new DaiosMessage());
		assertNotEquals(simple, complex);
		// Each tree is a root with one child named a, and only the kinds differ. Relabelling costs
		// 2, and deleting plus inserting would also cost 2, so the result is 2.
		assertEquals(2, calculator.distance(simple, complex).getDistance());
	}

	@Test
	public void everyMissingFieldCostsOneInsertion() {
		DaiosMessage two = new DaiosMessage();
		two.setString("a", "x");
		two.setInt("b", 1);
		// An empty message is a tree with only its root, and the two unnamed roots of the same
		// kind match at cost 0. Each of the two fields then costs one insertion, or one deletion
		// when the order is reversed.
		assertEquals(2, calculator.distance(new DaiosMessage(), two).getDistance());
		assertEquals(2, calculator.distance(two, new DaiosMessage()).getDistance());
	}
}
