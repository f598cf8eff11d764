/*
 * A dotted numeric version used for upgrade checks, compared part by part as integers. equals and
 * hashCode follow the same rule, so versions that differ only by trailing zero parts match. The
 * constructor validates only the number; the date, download address and current flag are public
 * fields set directly.
 */
package com.velvorix.topfun.bean;

/**
 * 升级的Version
 */
public class Version implements Comparable<Version> {
	public String createdAt, AndroidVersionNumber, AndroidUrl;
	public boolean isCurrent;

	/**
	 * @param version
	 * @throws java.lang.IllegalArgumentException
	 *             if null is passed in or an invalid version format
	 */
	public Version(String version) {
		if (version == null)
			throw new IllegalArgumentException("Version can not be null");
		// Accepts digits separated by single dots, e.g. "2.10.3"; "2..1", ".2" and "2." are
		// rejected.
		if (!version.matches("[0-9]+(\\.[0-9]+)*"))
			throw new IllegalArgumentException("Invalid version format");
		this.AndroidVersionNumber = version;

	}

	@Override
	public int compareTo(Version that) {
		if (that == null)
			return 1;
		String[] thisParts = this.get().split("\\.");
		String[] thatParts = that.get().split("\\.");
		// Missing parts count as 0, so "1.2" equals "1.2.0". Parts compare as numbers, so "1.9"
		// ranks below "1.10".
		int length = Math.max(thisParts.length, thatParts.length);
		for (int i = 0; i < length; i++) {
			// A part too long for an int makes parseInt throw NumberFormatException.
			int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
			int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
			if (thisPart < thatPart)
				return -1;
			if (thisPart > thatPart)
				return 1;
		}
		return 0;
	}

	@Override
	public boolean equals(Object that) {
		if (this == that)
			return true;
		if (that == null)
			return false;
		// This is an exact class check, so an instance of a subclass never equals a Version.
		if (this.getClass() != that.getClass())
			return false;
		return this.compareTo((Version) that) == 0;
	}

	/**
	 * Follows equals: trailing zero parts are dropped and each part counts by its number.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		// For example, "1.2.0" is trimmed to "1.2" and hashes to 31 * 1 + 2 = 33, and "1.02" gives
		// the same value.
		for (String part : this.get().replaceAll("(\\.0+)+$", "").split("\\."))
			hash = 31 * hash + Integer.parseInt(part);
		return hash;
	}

	public final String get() {
		return this.AndroidVersionNumber;
	}
}
