// Stand-in for the billing SDK's store types (the SDK cannot be had).
package net.zalvovan.m.billing.raven.refer;

public enum StoreType { GooglePlay }
