/*
 * A media item (text, link or image) with its counts, location and image data, reached through
 * accessors. getDistance measures the item's coordinates against the session's current location
 * and keeps the formatted result in the distance field after the first success. getPlainText
 * strips the HTML content to text and caches it in a class-wide map keyed by item id. getScore
 * derives the score from the up and down counts, and getImgUrlToShare and getShareUrl supply the
 * values used for sharing.
 */
package com.velvorix.topfun.bean;

import android.location.Location;
import android.text.Html;
import android.text.TextUtils;

import com.velvorix.topfun.model.UserSession;

import java.io.Serializable;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 媒体内容，一个Item
 */
public class MediaItem implements Serializable {
	private static final long serialVersionUID = -34411988448446278L;
	public static final int TYPE_TEXT = 1; // 文本
	public static final int TYPE_URL = 2; // 网址
	public static final int TYPE_IMAGE = 3; // 图片

	/**
	 * All items share this map. A WeakHashMap drops an entry once its id string is no longer
	 * strongly held, so cached text lasts about as long as some item still holds that id. A null
	 * id is a legal key here, so all id-less items share one slot.
	 */
	private static WeakHashMap<String, String> plainTextCache = new WeakHashMap<String, String>();

	/**
	 * 内容的类型 1：文本媒体 2： 链接媒体 3：图片媒体
	 */
	private int type;
	/**
	 * 内容的内容
	 */
	private String content;
	/**
	 * 创建者的信息
	 */
	private User createdBy;
	/**
	 * 内容的标签
	 */
	private Tag tag;
	/**
	 * 内容的分数 赞的个数-踩的个数
	 */
	private int score;

	/**
	 * 赞的个数
	 */
	private int up;

	/**
	 * 踩的个数
	 */
	private int down;

	/**
	 * 内容的板块
	 */
	private Belonging belonging;
	/**
	 * 是否已删除
	 */
	private boolean isDeleted;

	/**
	 * 内容的创建时间
	 */
	private String createdAt;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static int getTypeImage() {
		return TYPE_IMAGE;
	}

	public static int getTypeText() {
		return TYPE_TEXT;
	}

	public static int getTypeUrl() {
		return TYPE_URL;
	}

	public Belonging getBelonging() {
		return belonging;
	}

	public String getBelongingId() {
		return belongingId;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}

	public int getComment() {
		return comment;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	/**
	 * Once getDistance fills this, it returns the stored string as is, even if the current
	 * location changes later.
	 */
	private String distance;

	public String getDistance() {
		String dis = null;
		if (!TextUtils.isEmpty(distance)) {
			dis = distance;
		} else if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) && !"-1".equals(longitude)
				&& !"-1".equals(latitude)) {
			// The coordinates are present and not the -1 marker. If there is no current location,
			// the method returns null and leaves the cache empty, so a later call tries again.
			Location currLocation = UserSession.getCurrLocation();
			if (currLocation != null) {
				// A coordinate string that is not a number makes parseDouble throw
				// NumberFormatException out of this getter.
				Double lng = Double.parseDouble(longitude);
				Double lat = Double.parseDouble(latitude);
				// Location needs a provider name, so the current location's provider is reused;
				// distanceTo reads only latitude and longitude.
				Location location = new Location(currLocation.getProvider());
				location.setLongitude(lng);
				location.setLatitude(lat);
				float meters = currLocation.distanceTo(location);

				// Below 1 km the result is whole meters, e.g. 512.8 gives "512m". Below 10 km it
				// is km truncated to two decimals, e.g. 1234.5 gives 123 / 100f, which is
				// "1.23km". Otherwise it is whole km truncated, e.g. 15400 gives "15km".
				if (meters < 1000) {
					distance = ((int) meters) + "m";
				} else if (meters < 10000) {
					distance = ((int) (meters / 10)) / 100f + "km";
				} else {
					distance = ((int) (meters / 1000)) + "km";
				}
				dis = distance;
			}
		}
		return dis;
	}

	public int getDown() {
		return down;
	}

	public String getId() {
		return id;
	}

	public String getImgUrlToShare() {
		// The big image wins when it is non-empty; otherwise the small one is returned, and that
		// may itself be null or empty.
		String imgUrl = getSmallImgUrl();
		if (!TextUtils.isEmpty(getBigImgUrl())) {
			imgUrl = getBigImgUrl();
		}
		return imgUrl;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public String getLongitude() {
		return longitude;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public int getPicWidth() {
		return picWidth;
	}

	public String getPlainText() {
		String plainText = plainTextCache.get(getId());
		// An empty cached value is rebuilt on every call, so items with no content convert again
		// each time; so is the text of an item with no id yet, which has no key of its own.
		if (TextUtils.isEmpty(plainText) || getId() == null) {
			if (TextUtils.isEmpty(content)) {
				plainText = "";
			} else {
				// Html.fromHtml parses the content, and toString keeps only its text, so tags are
				// removed and entities are decoded.
				plainText = Html.fromHtml(content).toString();
			}
			// Overwrites any earlier entry under the same id, including the shared null-id slot.
			plainTextCache.put(getId(), plainText);
		}
		return plainText;

	}

	public int getScore() {
		// Derived on each call from the two counts regardless of the score field; for example, up
		// 7 and down 3 give 4.
		return up - down;
	}

	public String getShareUrl() {
		// The id follows the fragment marker of a fixed page address, so a null id yields an
		// address ending in "null".
		return "http://www.share-site.example/html/share.html#" + getId();
	}

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public Tag getTag() {
		return tag;
	}

	public String getTagId() {
		return tagId;
	}

	public int getType() {
		return type;
	}

	public int getUp() {
		return up;
	}

	public List<User> getUpUsers() {
		return upUsers;
	}

	public String getUserId() {
		return userId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isCompleted() {
		return isCompleted;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public boolean isDown() {
		return isDown;
	}

	public boolean isUped() {
		return isUped;
	}

	/**
	 * 所属的板块
	 */

	public void setBelonging(Belonging belonging) {
		this.belonging = belonging;
	}

	public void setBelongingId(String belongingId) {
		this.belongingId = belongingId;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

	/**
	 * 该内容评论的个数
	 */
	public void setComment(int comment) {
		this.comment = comment;
	}

	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setDown(int down) {
		this.down = down;
	}

	/**
	 * This boolean overload sets the already-disliked flag, while setDown(int) sets the count; the
	 * argument type chooses which one runs.
	 */
	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setPicHeight(int picHeight) {
		this.picHeight = picHeight;
	}

	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 该内容 被赞的个数
	 */
	public void setUp(int up) {
		this.up = up;
	}

	public void setUpUsers(List<User> upUsers) {
		this.upUsers = upUsers;
	}

	public void setUped(boolean isUped) {
		this.isUped = isUped;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * 该内容所属的板块的id
	 */
	private String belongingId;

	/**
	 * 该内容的url
	 */
	private String linkUrl;

	/**
	 * 该内容图片的url
	 */
	private String smallImgUrl;

	/**
	 * 该内容大图的url
	 */
	private String bigImgUrl;

	/**
	 * 内容的id
	 */
	private String id;

	/**
	 * 本地 视图的高度
	 */
	private int picHeight;

	/**
	 * 视图的宽度
	 */

	private int picWidth;

	private boolean isCompleted;
	/**
	 * 本地图片的文件
	 */
	private String localFilePath;
	private String videoUrl;

	private boolean isUped; // 已经赞！
	private boolean isDown; // 已经踩！

	/**
	 * 用户id
	 */
	private String userId;
	private int comment; // 评论
	/**
	 * Coordinates are kept as strings, and getDistance treats an empty value or "-1" as having no
	 * coordinates.
	 */
	private String longitude, latitude; // 经度、维度

	/**
	 * 标签id
	 */
	private String tagId;

	/**
	 * 给你点赞的用户
	 */
	private List<User> upUsers;

	public String tempId; // 临时生成的id

	@Override
	public String toString() {
		// Prints the stored score field rather than getScore's derived value, and leaves out
		// distance, the coordinates and tempId.
		return "MediaItem [type=" + type + ", content=" + content + ", createdBy=" + createdBy + ", tag=" + tag
				+ ", score=" + score + ", up=" + up + ", down=" + down + ", belonging=" + belonging + ", isDeleted="
				+ isDeleted + ", createdAt=" + createdAt + ", coverImgUrl="
				+ ", isCompleted=" + isCompleted + ", id=" + id + ", userId=" + userId + ", tagId=" + tagId
				+ ", belongingId=" + belongingId + ", comment=" + comment + ", linkUrl=" + linkUrl + ", smallImgUrl="
				+ smallImgUrl + ", bigImgUrl=" + bigImgUrl + ", picWidth=" + picWidth + ", picHeight=" + picHeight
				+ ", videoUrl=" + videoUrl + ", isUped=" + isUped + ", isDown=" + isDown + ", upUsers=" + upUsers
				+ ", localFilePath=" + localFilePath + "]";
	}
	

	
}
