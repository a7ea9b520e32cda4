package com.obviro.core.ejb.ruleengine;

/**
 * Stand-in for the local access point of the wider product's rule engine. No rule engine runs in this
 * process, so {@link #getRuleEngine()} fails the way its callers expect.
 */
public final class OWRuleEngineLocal {

	private OWRuleEngineLocal() {
	}

	/**
	 * @throws IllegalStateException always: no rule engine runs in this process
	 */
	public static OWRuleEngine getRuleEngine() {
		throw new IllegalStateException("No rule engine runs in this process");
	}
}
