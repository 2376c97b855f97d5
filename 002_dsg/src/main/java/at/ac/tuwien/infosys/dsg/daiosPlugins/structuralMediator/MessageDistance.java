package at.ac.tuwien.infosys.dsg.daiosPlugins.structuralMediator;

/**
 * The structural distance between two messages, as computed by SynonymDistanceCalculator.
 */
public class MessageDistance {

    private final int distance;

    public MessageDistance(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }
}
