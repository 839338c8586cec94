package unnamed;

/**
 * Plain data holder for one transaction. Nothing here fills in or checks its fields.
 */
public final class TransactionInfo {

	/**
	 * Ma giao dich
	 */
	public String id;

	/**
	 * Ghi chu giao dich
	 */
	public String reference;

	/**
	 * Mo ta giao dich
	 */
	public String description;

	/**
	 * Trang thai giao dich
	 */
	public int status;

	/**
	 * Tien te giao dich
	 */
	public String currency;

	/**
	 * Ma tien te cua giao dich
	 */
	public String code;

	/**
	 * Thoi gian cua giao dich
	 */
	public long timestamp;
}
