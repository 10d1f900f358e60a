/*
 * Holds an item id and a receiver account sequence, derives isPresent from the sequence, and
 * renders all three as text.
 */
package net.zalvovan.m.network.data;

public class Transaction {
	public String itemId;
	public long receiverAccountSeq;
	public boolean isPresent;
	
	public Transaction(String i, long r) {
		itemId = i;
		receiverAccountSeq = r;
		// Zero means no receiver: Transaction("a", 0) gives isPresent false, and any other value,
		// negative included, gives true.
		if(receiverAccountSeq == 0) {
			isPresent = false;
		} else {
			isPresent = true;
		}
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("isPresent: ");
		sb.append(isPresent?"true":"false");
		sb.append(" itemId: ");
		sb.append(itemId);		
		sb.append(" receiverAccountSeq: ");
		sb.append(receiverAccountSeq);
		return sb.toString();
	}
}
