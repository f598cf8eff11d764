// Stand-in for ShareSDK's Platform (not served), a sign-in service: a plain stand-in. showUser signs
// in, off the calling thread, with the account that the system property "sharesdk.<platform name>"
// names as "userId,userName[,iconUrl]"; without it the sign-in fails.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private final String name;
	private final int id;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String setting = System.getProperty("sharesdk." + name);
				if (setting == null) {
					listener.onError(Platform.this, ACTION_USER_INFOR,
							new IllegalStateException("no " + name + " account is set"));
					return;
				}
				String[] parts = setting.split(",", 3);
				db.userId = parts[0];
				db.userName = parts.length > 1 ? parts[1] : parts[0];
				db.userIcon = parts.length > 2 ? parts[2] : null;
				HashMap<String, Object> user = new HashMap<String, Object>();
				user.put("id", db.userId);
				user.put("nickname", db.userName);
				listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
			}
		}).start();
	}

	public void removeAccount() {
		db.userId = null;
		db.userName = null;
		db.userIcon = null;
	}
}
