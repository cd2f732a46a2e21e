package com.zk.common.util;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

// Redis client on host/port from settings redis.host / redis.port; connects on first use (no evictor thread)
public class Redis {

	private static final Redis INSTANCE = new Redis();
	private JedisPool pool;

	public static Redis getInstance() {
		return INSTANCE;
	}

	/**
	 * Synchronized so concurrent first calls build a single pool. A non-numeric port throws
	 * NumberFormatException and leaves pool null, so the next call tries again.
	 */
	private synchronized JedisPool pool() {
		if (pool == null) {
			String host = PropertiesUtil.getValue("redis.host");
			String port = PropertiesUtil.getValue("redis.port");
			pool = new JedisPool(new GenericObjectPoolConfig(), host == null ? "127.0.0.1" : host.trim(),
					port == null ? 6379 : Integer.parseInt(port.trim()));
		}
		return pool;
	}

	public String set(String key, String value) {
		try (Jedis jedis = pool().getResource()) {
			return jedis.set(key, value);
		}
	}

	public Long del(String... keys) {
		try (Jedis jedis = pool().getResource()) {
			return jedis.del(keys);
		}
	}
}
