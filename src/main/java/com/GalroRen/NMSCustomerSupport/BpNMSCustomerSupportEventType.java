/*
 * Event codes the customer-support bridge receives: success and failure for the consult flow, then
 * the same pair for the review flow.
 */
package com.GalroRen.NMSCustomerSupport;

public class BpNMSCustomerSupportEventType {
    public static final int CustomerSupportConsultSuccess   = 0;
    public static final int CustomerSupportConsultFailed    = 1;
    public static final int CustomerSupportReviewSuccess    = 2;
    public static final int CustomerSupportReviewFailed     = 3;
}
