/*
 * Routes Realm's per-class schema, table, copy and instance requests for this module to
 * ChatUserInfoRealmProxy. The class set holds only ChatUserInfo. Most dispatch methods call
 * checkClass first, then compare the class with ChatUserInfo and delegate, throwing the
 * missing-proxy exception for anything else. newInstance fills the thread's object context before
 * creating the proxy and clears it afterwards.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class EaseRealmModuleMediator extends RealmProxyMediator {
	private static final Set<Class<? extends RealmModel>> classes;

	static {
		// Made unmodifiable so callers of getModelClasses cannot change the registered model set.
		HashSet hashSet = new HashSet();
		hashSet.add(ChatUserInfo.class);
		classes = Collections.unmodifiableSet(hashSet);
	}

	@Override // io.realm.internal.RealmProxyMediator
	public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> cls, RealmSchema realmSchema) {
		checkClass(cls);
		if (cls.equals(ChatUserInfo.class)) {
			return ChatUserInfoRealmProxy.createRealmObjectSchema(realmSchema);
		}
		throw getMissingProxyClassException(cls);
	}

	@Override // io.realm.internal.RealmProxyMediator
	public Table createTable(Class<? extends RealmModel> cls, SharedRealm sharedRealm) {
		checkClass(cls);
		if (cls.equals(ChatUserInfo.class)) {
			return ChatUserInfoRealmProxy.initTable(sharedRealm);
		}
		throw getMissingProxyClassException(cls);
	}

	@Override // io.realm.internal.RealmProxyMediator
	public ColumnInfo validateTable(Class<? extends RealmModel> cls, SharedRealm sharedRealm, boolean validationMode) {
		checkClass(cls);
		if (cls.equals(ChatUserInfo.class)) {
			return ChatUserInfoRealmProxy.validateTable(sharedRealm, validationMode);
		}
		throw getMissingProxyClassException(cls);
	}

	@Override // io.realm.internal.RealmProxyMediator
	public <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> map) {
		// A managed object is an instance of a proxy subclass, so its superclass is the model
		// class; an unmanaged ChatUserInfo is used as is.
		Class cls = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
		if (cls.equals(ChatUserInfo.class)) {
			return (E) cls.cast(ChatUserInfoRealmProxy.copyOrUpdate(realm, (ChatUserInfo) object, update, map));
		}
		throw getMissingProxyClassException(cls);
	}

	@Override // io.realm.internal.RealmProxyMediator
	public <E extends RealmModel> E createDetachedCopy(E object, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
		// Always takes the superclass, so the object passed in is expected to be a proxy instance;
		// the copy starts at depth 0.
		Class cls = object.getClass().getSuperclass();
		if (cls.equals(ChatUserInfo.class)) {
			return (E) cls.cast(ChatUserInfoRealmProxy.createDetachedCopy((ChatUserInfo) object, 0, maxDepth, map));
		}
		throw getMissingProxyClassException(cls);
	}

	@Override // io.realm.internal.RealmProxyMediator
	public <E extends RealmModel> E newInstance(Class<E> cls, Object obj, Row row, ColumnInfo columnInfo, boolean contextFlag, List<String> list) {
		// The ChatUserInfo constructor calls realm$injectObjectContext on a proxy, which takes its
		// realm, row and column info from this per-thread context, so the context is set before
		// the proxy is created.
		BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
		try {
			objectContext.set((BaseRealm) obj, row, columnInfo, contextFlag, list);
			checkClass(cls);
			if (cls.equals(ChatUserInfo.class)) {
				return cls.cast(new ChatUserInfoRealmProxy());
			}
			throw getMissingProxyClassException(cls);
		} finally {
			// Cleared in finally so that a failed construction or an unknown class leaves no stale
			// row in the context for the next object.
			objectContext.clear();
		}
	}

	@Override // io.realm.internal.RealmProxyMediator
	public String getTableName(Class<? extends RealmModel> cls) {
		checkClass(cls);
		if (cls.equals(ChatUserInfo.class)) {
			return ChatUserInfoRealmProxy.getTableName();
		}
		throw getMissingProxyClassException(cls);
	}

	@Override // io.realm.internal.RealmProxyMediator
	public Set<Class<? extends RealmModel>> getModelClasses() {
		return classes;
	}

	@Override // io.realm.internal.RealmProxyMediator
	public boolean transformerApplied() {
		return true;
	}
}
