package app.editor;

/**
 * The item that an anchor is resolved against, handed to {@link Visitor}s.
 */
public class Context {
	private final Item item;

	public Context(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return item;
	}

	public void accept(Visitor v) {
		// The visitor gets this context and reads its item from it.
		v.visit(this);
	}
}
