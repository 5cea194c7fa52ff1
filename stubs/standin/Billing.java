package standin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the payment providers (WeChat Pay / Alipay), which cannot be had here.
 * It answers "unpaid" for every order unless a test's own call marked that order paid.
 */
public final class Billing
{
	/** Kept in the system properties, so that every class loader's copy of this class shares it. */
	@SuppressWarnings("unchecked")
	private static final Set<String> paid = (Set<String>) System.getProperties().computeIfAbsent("standin.billing",
			k -> ConcurrentHashMap.newKeySet());

	private Billing()
	{
	}

	/** Called by a test: the order with this number counts as paid from now on. */
	public static void markPaid(String orderNo)
	{
		paid.add(orderNo);
	}

	/** Asked by the server's pay calls. */
	public static boolean isPaid(String orderNo)
	{
		return orderNo != null && paid.contains(orderNo);
	}
}
