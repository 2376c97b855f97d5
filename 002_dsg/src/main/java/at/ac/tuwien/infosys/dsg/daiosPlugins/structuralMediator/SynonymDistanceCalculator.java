package at.ac.tuwien.infosys.dsg.daiosPlugins.structuralMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

/**
 * Computes the structural distance of two messages as a tree edit distance (Zhang and Shasha).
 * Each field is a node labelled by its name and kind; a complex field's children are its
 * message's fields, taken in name order. Inserting or deleting a node costs 1 (deleting a
 * complex node lifts its children), relabelling costs 2. Names match when the synonyms say so.
 */
public class SynonymDistanceCalculator {

    private static final int INSERT_DELETE = 1;
    private static final int RELABEL = 2;

    private final DefaultSynonyms synonyms;

    public SynonymDistanceCalculator(DefaultSynonyms synonyms) {
        this.synonyms = synonyms;
    }

    public MessageDistance distance(DaiosMessage m1, DaiosMessage m2) {
        Tree a = new Tree(m1);
        Tree b = new Tree(m2);
        int[][] treeDist = new int[a.size()][b.size()];
        for (int i : a.keyRoots())
            for (int j : b.keyRoots())
                forestDistance(a, b, i, j, treeDist);
        return new MessageDistance(treeDist[a.size() - 1][b.size() - 1]);
    }

    private void forestDistance(Tree a, Tree b, int i, int j, int[][] treeDist) {
        int li = a.leftmost.get(i), lj = b.leftmost.get(j);
        int rows = i - li + 2, cols = j - lj + 2;
        int[][] fd = new int[rows][cols];
        for (int x = 1; x < rows; x++)
            fd[x][0] = fd[x - 1][0] + INSERT_DELETE;
        for (int y = 1; y < cols; y++)
            fd[0][y] = fd[0][y - 1] + INSERT_DELETE;
        for (int x = 1; x < rows; x++) {
            for (int y = 1; y < cols; y++) {
                int n = li + x - 1, m = lj + y - 1;
                int best = Math.min(fd[x - 1][y], fd[x][y - 1]) + INSERT_DELETE;
                if (a.leftmost.get(n) == li && b.leftmost.get(m) == lj) {
                    fd[x][y] = Math.min(best, fd[x - 1][y - 1] + relabelCost(a, n, b, m));
                    treeDist[n][m] = fd[x][y];
                } else {
                    int px = a.leftmost.get(n) - li, py = b.leftmost.get(m) - lj;
                    fd[x][y] = Math.min(best, fd[px][py] + treeDist[n][m]);
                }
            }
        }
    }

    private int relabelCost(Tree a, int n, Tree b, int m) {
        boolean same = a.kinds.get(n).equals(b.kinds.get(m))
                && (a.names.get(n) == null ? b.names.get(m) == null
                        : b.names.get(m) != null && synonyms.areSynonyms(a.names.get(n), b.names.get(m)));
        return same ? 0 : RELABEL;
    }

    /**
     * A message tree in postorder; the root (the message itself) has no name and comes last.
     */
    private static class Tree {
        final List<String> names = new ArrayList<>();
        final List<String> kinds = new ArrayList<>();
        final List<Integer> leftmost = new ArrayList<>();

        Tree(DaiosMessage root) {
            add(null, root);
        }

        private int add(String name, Object value) {
            int first = -1;
            if (value instanceof DaiosMessage) {
                for (Map.Entry<String, Object> field : ((DaiosMessage) value).getSortedFields().entrySet()) {
                    int child = add(field.getKey(), field.getValue());
                    if (first < 0)
                        first = leftmost.get(child);
                }
            }
            names.add(name);
            kinds.add(DaiosMessage.kindOf(value));
            leftmost.add(first < 0 ? names.size() - 1 : first);
            return names.size() - 1;
        }

        int size() {
            return names.size();
        }

        List<Integer> keyRoots() {
            List<Integer> roots = new ArrayList<>();
            for (int i = 0; i < size(); i++) {
                boolean key = true;
                for (int k = i + 1; k < size(); k++)
                    if (leftmost.get(k).equals(leftmost.get(i)))
                        key = false;
                if (key)
                    roots.add(i);
            }
            return roots;
        }
    }
}
