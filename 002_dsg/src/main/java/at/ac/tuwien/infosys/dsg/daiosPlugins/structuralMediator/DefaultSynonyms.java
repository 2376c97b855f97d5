package at.ac.tuwien.infosys.dsg.daiosPlugins.structuralMediator;

/**
 * The default synonym table: no synonyms are listed, so only equal field names count as the
 * same name.
 */
public class DefaultSynonyms {

    public boolean areSynonyms(String name, String other) {
        return name.equals(other);
    }
}
