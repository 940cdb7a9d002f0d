package cyrarex.android.databases;

/**
 * A row of a store. A null id marks an item not inserted yet.
 */
public abstract class DataItemBase {
	private final Long id;

	protected DataItemBase(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
