/*
 * Drives each custom constraint through a default Bean Validation Validator on small nested bean
 * classes, so the real validators are found through the @Constraint bindings. check flattens
 * violations into a sorted set of path=message strings, which makes the expected output
 * independent of reporting order and collapses exact duplicates. An empty path before the equals
 * sign marks a class-level violation. Each test pairs passing beans with failing ones to pin down
 * boundary behaviour.
 */
package ru.lorletro.esf.validation;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.Test;

import ru.lorletro.core.validation.common.IsNotNull;
import ru.lorletro.core.validation.common.IsNull;
import ru.lorletro.esf.validation.common.clazz.MultiplicationOf;
import ru.lorletro.esf.validation.common.clazz.SumOf;
import ru.lorletro.esf.validation.common.relation.AllNotEmptyOrEmpty;
import ru.lorletro.esf.validation.common.relation.AnyoneNotEmpty;
import ru.lorletro.esf.validation.common.relation.DatePeriod;
import ru.lorletro.esf.validation.common.relation.EmptyIfTargetFieldNotContains;
import ru.lorletro.esf.validation.common.relation.Lists;
import ru.lorletro.esf.validation.common.relation.NotEmptyIfIikIsKsn;
import ru.lorletro.esf.validation.common.relation.NotEmptyIfTargetFieldContains;
import ru.lorletro.esf.validation.common.relation.NotEmptyIfTargetFieldExists;
import ru.lorletro.esf.validation.common.relation.NotEmptyIfTargetFieldIsEmpty;
import ru.lorletro.esf.validation.common.relation.NotEmptyIfTargetFieldLengthEquals;
import ru.lorletro.esf.validation.common.relation.OnlyOneExists;

/** Validates small beans through the standard Validator, as a user of the constraints does. */
public class ConstraintsTest {

    /**
     * Built once and shared by all tests, since a Validator is thread-safe and reusable.
     */
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /** Violations as sorted "path=message" strings. */
    private static String check(Object bean) {
        // TreeSet sorts lexicographically, so bean-level entries starting with "=" come before
        // named paths. Its toString gives the bracketed, comma-separated list compared in the
        // assertions.
        return VALIDATOR.validate(bean).stream()
                .map(v -> v.getPropertyPath() + "=" + v.getMessage())
                .collect(Collectors.toCollection(TreeSet::new)).toString();
    }

    static class Nulls {
        /**
         * fieldPath is set so the test can show it appearing in the message in place of the
         * property name.
         */
        @IsNull(fieldPath = "a.b") String mustBeNull;
        @IsNotNull String mustBeSet;
        Nulls(String mustBeNull, String mustBeSet) { this.mustBeNull = mustBeNull; this.mustBeSet = mustBeSet; }
    }

    @Test
    public void isNullAndIsNotNull() {
        // A null mustBeNull with a set mustBeSet passes. Swapping them yields one violation per
        // field.
        assertEquals("[]", check(new Nulls(null, "x")));
        assertEquals("[mustBeNull=Поле a.b должно быть пустым, mustBeSet=Значение должно быть заполнено]",
                check(new Nulls("x", null)));
    }

    @SumOf(resultField = "total", multiplyFields = {"a", "b"})
    static class Sum {
        BigDecimal a, b, total;
        // Only a may be null. b and total are always parsed, so the null case is exercised only on
        // one addend.
        Sum(String a, String b, String total) {
            this.a = a == null ? null : new BigDecimal(a); this.b = new BigDecimal(b); this.total = new BigDecimal(total);
        }
    }

    @Test
    public void sumOfIgnoresScaleAndCountsNullAsZero() {
        // 1.5 + 8.5 = 10.0 equals 10.00 by value despite the different scales. null + 8.5 counts
        // as 8.5. 1 + 2 = 3 is not 4, which fails with a bean-level path.
        assertEquals("[]", check(new Sum("1.5", "8.5", "10.00")));
        assertEquals("[]", check(new Sum(null, "8.5", "8.5")));
        assertEquals("[=Сумма полей не равна значению результирующего поля]", check(new Sum("1", "2", "4")));
    }

    @MultiplicationOf(resultField = "total", multiplyFields = {"price", "count"}, scale = "0", message = "mul")
    static class Product {
        Double price; Integer count; BigDecimal total;
        Product(Double price, Integer count, String total) { this.price = price; this.count = count; this.total = new BigDecimal(total); }
    }

    @Test
    public void multiplicationOfRoundsHalfUpAndSkipsAllNullFactors() {
        // 2.5 × 3 = 7.5, which rounds half up at scale 0 to 8, so a total of 8 passes and 7.5
        // fails. All factors null skips the check, but null with 2 still fails against 5.
        assertEquals("[]", check(new Product(2.5, 3, "8")));
        assertEquals("[=mul]", check(new Product(2.5, 3, "7.5")));
        assertEquals("[]", check(new Product(null, null, "5")));
        assertEquals("[=mul]", check(new Product(null, 2, "5")));
    }

    /**
     * Target of the dotted path inner.name used below.
     */
    static class Inner { String name; Inner(String name) { this.name = name; } }

    @AnyoneNotEmpty(fields = {"a", "inner.name"})
    @OnlyOneExists(fields = {"a", "inner.name"})
    static class Alternatives {
        String a; Inner inner;
        Alternatives(String a, Inner inner) { this.a = a; this.inner = inner; }
    }

    @Test
    public void anyoneNotEmptyAndOnlyOneExistsFollowNestedPaths() {
        // Only inner.name set satisfies both rules, and both set breaks OnlyOneExists. A blank a
        // with a null inner leaves no field filled, because whitespace counts as empty and a null
        // inner ends the path, so both rules fail.
        assertEquals("[]", check(new Alternatives(null, new Inner("n"))));
        assertEquals("[=Должно быть заполнено только одно из полей]", check(new Alternatives("a", new Inner("n"))));
        assertEquals("[=Должно быть заполнено только одно из полей, =Хотя бы одно из полей должно быть заполнено]",
                check(new Alternatives("  ", null)));
    }

    @AllNotEmptyOrEmpty(fields = {"a", "b", "items"}, message = "all")
    static class AllOrNone {
        String a, b; List<String> items;
        AllOrNone(String a, String b, List<String> items) { this.a = a; this.b = b; this.items = items; }
    }

    @AllNotEmptyOrEmpty(fields = {"a", "b"}, errorNodes = "node", message = "all")
    static class AllOrNoneNode {
        String a, b;
        AllOrNoneNode(String a) { this.a = a; }
    }

    @Test
    public void allNotEmptyOrEmptyReportsEveryFieldOrTheErrorNodes() {
        // null, the empty string and an empty list all count as empty, so the first bean passes as
        // all-empty. A mixed bean reports every listed field, including the filled a.
        assertEquals("[]", check(new AllOrNone(null, "", Arrays.asList())));
        assertEquals("[]", check(new AllOrNone("a", "b", Arrays.asList("x"))));
        assertEquals("[a=all, b=all, items=all]", check(new AllOrNone("a", null, null)));
        // With errorNodes, the violation is reported once on node instead of on a and b.
        assertEquals("[node=all]", check(new AllOrNoneNode("a")));
    }

    @DatePeriod(startDateField = "from", endDateField = "to")
    static class Period {
        Date from, to;
        Period(Long from, Long to) { this.from = from == null ? null : new Date(from); this.to = to == null ? null : new Date(to); }
    }

    @Test
    public void datePeriodRejectsOnlyAStartAfterTheEnd() {
        // Equal instants pass, and a missing end disables the check. A start at 9 ms after an end
        // at 5 ms is reported on the start field.
        assertEquals("[]", check(new Period(5L, 5L)));
        assertEquals("[]", check(new Period(9L, null)));
        assertEquals("[from=Дата начала периода позже даты окончания]", check(new Period(9L, 5L)));
    }

    @EmptyIfTargetFieldNotContains(checkedField = "note", targetField = "kinds", expectedValue = "X", message = "empty")
    static class Kinds {
        List<String> kinds; String note;
        Kinds(List<String> kinds, String note) { this.kinds = kinds; this.note = note; }
    }

    @NotEmptyIfTargetFieldContains(checkedField = "note", targetField = "kind", expectedValues = {"A", "B"})
    static class KindNote {
        String kind; String note;
        KindNote(String kind, String note) { this.kind = kind; this.note = note; }
    }

    @Test
    public void targetFieldContainsRules() {
        // X present in kinds allows a note. Without X, or with a null kinds list, the note must be
        // empty. An empty list with no note passes.
        assertEquals("[]", check(new Kinds(Arrays.asList("Y", "X"), "n")));
        assertEquals("[note=empty]", check(new Kinds(Arrays.asList("Y"), "n")));
        assertEquals("[note=empty]", check(new Kinds(null, "n")));
        assertEquals("[]", check(new Kinds(Arrays.asList(), null)));
        // C is not among the expected values and an empty kind matches none, so no note is needed.
        // B requires a note, and a single space does not count as one.
        assertEquals("[]", check(new KindNote("C", null)));
        assertEquals("[]", check(new KindNote("", null)));
        assertEquals("[note=Поле должно быть заполнено]", check(new KindNote("B", " ")));
    }

    static class Item { String code; Item(String code) { this.code = code; } }

    /**
     * The rule compares the code field of elements and reports only on right, the name given in
     * errorNodes.
     */
    @Lists(lists = {"left", "right"}, constraint = Lists.Constraint.EQUALS_SETS, field = "code", errorNodes = "right", message = "eq")
    static class SameLists {
        List<Item> left, right;
        SameLists(List<Item> left, List<Item> right) { this.left = left; this.right = right; }
    }

    @Lists(lists = {"left", "right"}, constraint = Lists.Constraint.DISJOINT_SETS)
    static class DisjointLists {
        List<Item> left, right;
        DisjointLists(List<Item> left, List<Item> right) { this.left = left; this.right = right; }
    }

    static class Holder {
        /**
         * On a field, lists is left empty and the annotated list itself is checked. Every
         * element's code must be filled.
         */
        @Lists(constraint = Lists.Constraint.NOT_EMPTY_ELEMENTS, field = "code", message = "elements")
        List<Item> items;
        Holder(Item... items) { this.items = Arrays.asList(items); }
    }

    @Test
    public void listsComparesSetsAndChecksElements() {
        Item a = new Item("A"), b = new Item("B");
        // a, a, b against fresh B and A items passes, so codes are compared rather than object
        // identity, and duplicates and order are ignored. One list against an empty list also
        // passes, while A against B is reported on right.
        assertEquals("[]", check(new SameLists(Arrays.asList(a, a, b), Arrays.asList(new Item("B"), new Item("A")))));
        assertEquals("[]", check(new SameLists(Arrays.asList(a), Arrays.asList())));
        assertEquals("[right=eq]", check(new SameLists(Arrays.asList(a), Arrays.asList(b))));
        // Disjoint codes pass. Sharing B fails with the default message at bean level, since no
        // errorNodes are given.
        assertEquals("[]", check(new DisjointLists(Arrays.asList(a), Arrays.asList(b))));
        assertEquals("[=Списки не соответствуют условию]",
                check(new DisjointLists(Arrays.asList(a, b), Arrays.asList(b))));
        assertEquals("[]", check(new Holder(a, b)));
        // An element with an empty code fails the list, and the violation is reported on items.
        assertEquals("[items=elements]", check(new Holder(a, new Item(""))));
    }

    @NotEmptyIfIikIsKsn(field = "bank", iikField = "iik")
    static class Account {
        String iik, bank;
        Account(String iik, String bank) { this.iik = iik; this.bank = bank; }
    }

    @Test
    public void notEmptyIfIikIsKsnChecksTheEighthCharacter() {
        // KZ1234 has fewer than eight characters and passes, and KZ1234503 has 0 as its eighth
        // character and passes. KZ12345300 has 3 as its eighth character and, with an empty bank,
        // is reported on bank.
        assertEquals("[]", check(new Account("KZ1234", null)));
        assertEquals("[]", check(new Account("KZ1234503", null)));
        assertEquals("[bank=Поле должно быть заполнено для ИИК КСН]", check(new Account("KZ12345300", "")));
    }

    @NotEmptyIfTargetFieldExists(field = "a", targetField = "b", message = "exists")
    @NotEmptyIfTargetFieldIsEmpty(checkedField = "a", targetField = "c", message = "isEmpty")
    @NotEmptyIfTargetFieldLengthEquals(field = "a", targetField = "d", targetFieldLength = 3, message = "length")
    static class Dependent {
        String a, b, c, d;
        Dependent(String a, String b, String c, String d) { this.a = a; this.b = b; this.c = c; this.d = d; }
    }

    @Test
    public void notEmptyIfTargetFieldRules() {
        // Trace by row. A filled a satisfies all three rules. Null b, a filled c and a
        // four-character d trigger none. A filled b triggers only exists. A blank c triggers
        // isEmpty. The empty a with d of length 3 triggers length.
        assertEquals("[]", check(new Dependent("a", "b", null, "abc")));
        assertEquals("[]", check(new Dependent(null, null, "c", "abcd")));
        assertEquals("[a=exists]", check(new Dependent(null, "b", "c", null)));
        assertEquals("[a=isEmpty]", check(new Dependent(null, null, " ", null)));
        assertEquals("[a=length]", check(new Dependent("", null, "c", "abc")));
    }
}
