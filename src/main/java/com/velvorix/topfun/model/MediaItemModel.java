package com.velvorix.topfun.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvorix.topfun.bean.Comment;
import com.velvorix.topfun.bean.FriendNews;
import com.velvorix.topfun.bean.MediaItem;
import com.velvorix.topfun.bean.MediaItemEvent;
import com.velvorix.topfun.bean.Tag;
import com.velvorix.topfun.bean.TagEvent;
import com.velvorix.topfun.bean.UGCEvent;
import com.velvorix.topfun.bean.UploadEvent;
import com.velvorix.topfun.bean.User;
import com.velvorix.topfun.util.JsonParser;
import com.velvorix.topfun.util.UploadManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容、标签、评论和点赞。A list arrives as {"results": [...]}. Changes are also posted as events
 * (TagEvent, UGCEvent, MediaItemEvent), so every screen that shows the item follows them.
 */
public class MediaItemModel extends UserSession {

	private static final String HOST = "http://backend.example";
	private static final int PAGE_SIZE = 10;

	public MediaItemModel(Context context) {
		super(context);
	}

	/**
	 * 按标签加载内容，tagId 为 "default" 时不按标签过滤
	 */
	public void loadMediaItems(String tagId, int page, int pageSize, DataCallback<List<MediaItem>> callback) {
		getList("/service/item/list/" + userId + "/" + tagId + "/" + page + "/" + pageSize, MediaItem.class, callback);
	}

	public void loadList(String tagId, int page, int pageSize, DataCallback<List<MediaItem>> callback) {
		loadMediaItems(tagId, page, pageSize, callback);
	}

	/**
	 * 所有标签，分页
	 */
	public void loadMoreTags(int page, int pageSize, DataCallback<List<Tag>> callback) {
		getList("/service/tag/list/" + userId + "/" + page + "/" + pageSize, Tag.class, callback);
	}

	public void getTags(String type, DataCallback<List<Tag>> callback) {
		getList("/service/tag/type/" + type + "/" + userId, Tag.class, callback);
	}

	public void getSubscribedTags(int page, int pageSize, DataCallback<List<Tag>> callback) {
		getList("/service/tag/subscribed/" + userId + "/" + page + "/" + pageSize, Tag.class, callback);
	}

	public void getFriendNews(int page, int pageSize, DataCallback<List<FriendNews>> callback) {
		new UserModel(context).getFriendNews(page, pageSize, callback);
	}

	public void getComments(String itemId, int page, DataCallback<List<Comment>> callback) {
		getList("/service/item/comment/list/" + userId + "/" + itemId + "/" + page + "/" + PAGE_SIZE, Comment.class,
				callback);
	}

	public void getUpUsers(String itemId, int page, DataCallback<List<User>> callback) {
		getList("/service/item/up/list/" + userId + "/" + itemId + "/" + page + "/" + PAGE_SIZE, User.class, callback);
	}

	/**
	 * 正文的 HTML
	 */
	public void getTextDetail(String itemId, final DataCallback<String> callback) {
		send(Request.Method.GET, "/service/item/detail/" + itemId, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				callback.onSuccess(response.optString("content"));
			}
		}, callback);
	}

	public void postComment(final MediaItem item, String text, final DataCallback<Boolean> callback) {
		send(Request.Method.POST, "/service/item/comment", body("userId", userId, "itemId", item.getId(), "comment", text),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						callback.onSuccess(true);
						UGCEvent event = new UGCEvent();
						event.state = UGCEvent.State.comment;
						event.mediaItem = item;
						EventBus.getDefault().post(event);
					}
				}, callback);
	}

	public void subscribeTag(Tag tag) {
		changeSubscription(tag, true);
	}

	public void subscribe(Tag tag) {
		subscribeTag(tag);
	}

	public void unsubscribeTag(Tag tag) {
		changeSubscription(tag, false);
	}

	public void unsubscribe(Tag tag) {
		unsubscribeTag(tag);
	}

	private void changeSubscription(final Tag tag, final boolean subscribed) {
		send(Request.Method.POST, "/service/tag/" + (subscribed ? "subscribe" : "unsubscribe"),
				body("userId", userId, "tagId", tag.getId()), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						tag.setSubscribed(subscribed);
						TagEvent event = new TagEvent();
						event.action = subscribed ? TagEvent.Action.subscribed : TagEvent.Action.unsubscribed;
						event.tag = tag;
						EventBus.getDefault().post(event);
					}
				}, new DataCallback<Object>());
	}

	public void upMediaItem(MediaItem item) {
		vote(item, "up", UGCEvent.State.liked);
	}

	public void like(MediaItem item) {
		upMediaItem(item);
	}

	public void downMediaItem(MediaItem item) {
		vote(item, "down", UGCEvent.State.disliked);
	}

	public void dislike(MediaItem item) {
		downMediaItem(item);
	}

	private void vote(final MediaItem item, String action, final UGCEvent.State state) {
		send(Request.Method.POST, "/service/item/" + action, body("userId", userId, "itemId", item.getId()),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						UGCEvent event = new UGCEvent();
						event.state = state;
						event.mediaItem = item;
						EventBus.getDefault().post(event);
					}
				}, new DataCallback<Object>());
	}

	/**
	 * 发表内容。The item is shown at once as uploading, under a temporary id; a photo then goes up
	 * through UploadManager with the key and token the server gives; the end is posted as complete,
	 * error or networkException.
	 */
	public void postMediaItem(final MediaItem item) {
		item.tempId = UUID.randomUUID().toString();
		item.setId(item.tempId);
		item.setCreatedBy(getLoginedUser());
		item.setCreatedAt(String.valueOf(System.currentTimeMillis()));
		item.setUpUsers(new ArrayList<User>());
		postItemEvent(item, MediaItemEvent.State.uploading, null);
		JSONObject body = body("userId", userId, "type", item.getType(), "content", item.getContent(), "tagName",
				item.getTag().getTagName(), "linkUrl", item.getLinkUrl(), "withImg", item.getLocalFilePath() != null);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, HOST + "/service/item/publish", body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							item.setId(response.getString("id"));
							if (item.getLocalFilePath() == null) {
								postItemEvent(item, MediaItemEvent.State.complete, null);
								return;
							}
							ImageUpload upload = new ImageUpload(item, new File(item.getLocalFilePath()));
							EventBus.getDefault().register(upload);
							new UploadManager().upload(upload.file, response.getString("key"), response.getString("token"));
						} catch (JSONException e) {
							postItemEvent(item, MediaItemEvent.State.error, "服务器出错");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						postItemEvent(item, error.networkResponse == null ? MediaItemEvent.State.networkException
								: MediaItemEvent.State.error, errorMessage(error));
					}
				});
		addRequestTag(request);
		requestQueue.add(request);
	}

	static void postItemEvent(MediaItem item, MediaItemEvent.State state, String error) {
		MediaItemEvent event = new MediaItemEvent();
		event.currState = state;
		event.mediaItem = item;
		event.error = error;
		EventBus.getDefault().post(event);
	}

	/**
	 * Waits for the upload of one post's photo; the upload server answers with the image urls.
	 */
	public static class ImageUpload {
		final MediaItem item;
		final File file;

		ImageUpload(MediaItem item, File file) {
			this.item = item;
			this.file = file;
		}

		public void onEvent(UploadEvent event) {
			if (event.uploadingFile != file || event.currState == UploadEvent.State.uploading) {
				return;
			}
			EventBus.getDefault().unregister(this);
			if (event.currState == UploadEvent.State.success) {
				item.setSmallImgUrl(event.completeJson.optString("smallImgUrl", item.getSmallImgUrl()));
				item.setBigImgUrl(event.completeJson.optString("bigImgUrl", item.getBigImgUrl()));
				postItemEvent(item, MediaItemEvent.State.complete, null);
			} else {
				postItemEvent(item, MediaItemEvent.State.error, event.errorMsg);
			}
		}
	}

	private <T> void getList(final String path, final Class<T> type, final DataCallback<List<T>> callback) {
		send(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					callback.onSuccess(JsonParser.parseList(response, "results", type));
				} catch (JSONException e) {
					Log.e("MediaItemModel", "bad list at " + path, e);
					callback.onError("服务器出错");
				}
			}
		}, callback);
	}

	private void send(int method, final String path, JSONObject body, Response.Listener<JSONObject> listener,
			final DataCallback<?> callback) {
		JsonObjectRequest request = new JsonObjectRequest(method, HOST + path, body, listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("MediaItemModel", "onErrorResponse(" + error + ") at " + path);
						callback.onError(errorMessage(error));
					}
				});
		addRequestTag(request);
		requestQueue.add(request);
	}

	static String errorMessage(VolleyError error) {
		return error.networkResponse == null ? "网络不给力，请稍后再试" : "服务器出错";
	}

	private static JSONObject body(Object... keyValues) {
		JSONObject body = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				body.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return body;
	}
}
