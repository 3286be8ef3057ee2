package app.reflect;

/**
 * One link of a {@link NodeChain}: its element and the link after it.
 */
public class ChainLink {
    private final NodeChain chain;
    private final int index;

    ChainLink(NodeChain chain, int index) {
        this.chain = chain;
        this.index = index;
    }

    public Object value() {
        return chain.get(index);
    }

    /** Returns the next link, or null at the end of the chain. */
    public ChainLink next() {
        // Each call makes a new link. A link holds only a position, so value reads the chain as it
        // is now.
        return index + 1 < chain.size() ? new ChainLink(chain, index + 1) : null;
    }
}
