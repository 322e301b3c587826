/*
 * Stores chat user profiles in Realm, keyed by userId, and provides a small repository for reading
 * and saving them. The repository opens its RealmStore when constructed, and the caller must close
 * it. Lookups return unmanaged copies, so results stay usable after close. Field access goes
 * through the realmGet$/realmSet$ accessors of the proxy interface.
 */
package io.realm;

import io.realm.internal.RealmObjectProxy;

public class ChatUserInfo extends RealmObject implements ChatUserInfoRealmProxyInterface {
	public String icon;
	public int isv;
	public String name;
	public String sign;
	@io.realm.annotations.PrimaryKey
	public String userId;

	public static class ChatUserInfoRepository {
		private RealmStore store = new RealmStore();

		public ChatUserInfoRepository() {
			this.store.open();
		}

		public ChatUserInfo findByUserId(String userId) {
			try {
				// Only the first match is taken; userId is the primary key, so at most one exists.
				ChatUserInfo chatUserInfo = this.store.realm.where(ChatUserInfo.class).equalTo("userId", userId).findFirst();
				if (chatUserInfo != null) {
					// copyFromRealm detaches the object from the open Realm, so the caller can
					// still read it after close().
					return this.store.realm.copyFromRealm(chatUserInfo);
				}
				return null;
			} catch (ClassCastException e) {
				e.printStackTrace();
				return null;
			}
		}

		public void close() {
			this.store.close();
		}

		public void save(ChatUserInfo chatUserInfo) {
			// A null argument is ignored rather than passed to the store.
			if (chatUserInfo != null) {
				this.store.save(chatUserInfo);
			}
		}
	}

	public ChatUserInfo() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public ChatUserInfo(String icon, String name, String userId) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		realmSet$icon(icon);
		realmSet$name(name);
		realmSet$userId(userId);
	}

	@Override // io.realm.ChatUserInfoRealmProxyInterface
	public String realmGet$icon() {
		return this.icon;
	}

	@Override // io.realm.ChatUserInfoRealmProxyInterface
	public int realmGet$isv() {
		return this.isv;
	}

	@Override // io.realm.ChatUserInfoRealmProxyInterface
	public String realmGet$name() {
		return this.name;
	}

	@Override // io.realm.ChatUserInfoRealmProxyInterface
	public String realmGet$sign() {
		return this.sign;
	}

	@Override // io.realm.ChatUserInfoRealmProxyInterface
	public String realmGet$userId() {
		return this.userId;
	}

	@Override // io.realm.ChatUserInfoRealmProxyInterface
	public void realmSet$icon(String icon) {
		this.icon = icon;
	}

	@Override // io.realm.ChatUserInfoRealmProxyInterface
	public void realmSet$isv(int isv) {
		this.isv = isv;
	}

	@Override // io.realm.ChatUserInfoRealmProxyInterface
	public void realmSet$name(String name) {
		this.name = name;
	}

	@Override // io.realm.ChatUserInfoRealmProxyInterface
	public void realmSet$sign(String sign) {
		this.sign = sign;
	}

	@Override // io.realm.ChatUserInfoRealmProxyInterface
	public void realmSet$userId(String userId) {
		this.userId = userId;
	}
}
