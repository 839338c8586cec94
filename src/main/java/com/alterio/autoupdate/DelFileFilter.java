/*
 * Filters file names: a name passes only if it ends with fileType and matches a '*'-separated
 * pattern in the way delType selects. Types 3, 4 and 7 need every piece inside the name, 1 an
 * ending, 2 a prefix, 5 pieces then an ending, and 6 a prefix then pieces. Any other type rejects
 * all names.
 */
package com.alterio.autoupdate;

import java.io.File;
import java.io.FilenameFilter;

class DelFileFilter implements FilenameFilter{
	
	String fileType;
	int delType;
	String fileName;
	public boolean isThisTypeFile(String path){
		// Only the name is lowercased, so fileType and pattern pieces need to be lowercase to
		// match.
		return path.toLowerCase().endsWith(fileType);
	}
	
	public boolean endWithS(String name,String str){
		return name.toLowerCase().endsWith(str + this.fileType);
	}
	
	public boolean startWithS(String name,String str){
		return name.toLowerCase().startsWith(str);
	}
	
	public boolean contains(String name,String str){
		return name.toLowerCase().contains(str);
	}
	
	public DelFileFilter(String files,String fileType,int delType){
		this.fileType = fileType;
		this.delType = delType;
		this.fileName = files;
	}

	public boolean accept(File dir, String name) {
		boolean result = true;
		String[] tempNames;
		result = this.isThisTypeFile(name);
		if (!result) {
			return result;
		}
		switch (this.delType) {
		case 7:
		case 3:
		case 4:
			// A leading '*' gives an empty first piece, which is skipped; "ab*cd" accepts
			// xabycd.png.
			tempNames = fileName.split("[*]");
			for (String tempName : tempNames) {
				if (!"".equals(tempName)) {
					result = contains(name, tempName);
					if (!result) 
						break;
				}
			}
			break;
		case 1:
			// Each piece overwrites result, so only the last non-empty one counts: "*_hd" with
			// .png needs the name to end in _hd.png.
			tempNames = fileName.split("[*]");
			for (String tempName : tempNames) {
				if (!"".equals(tempName)) {
					result = endWithS(name, tempName);
				}
			}
			break;
		case 6:
			tempNames = fileName.split("[*]");
			// Needs at least one non-empty piece after the first, since contains starts false.
			boolean start = startWithS(name, tempNames[0]);
			boolean contains = false;
			for (int i=1;i<tempNames.length;i++) {
				if (!"".equals(tempNames[i])) {
					contains = contains(name, tempNames[i]);
					if (!contains) 
						break;
				}
			}
			result = start && contains;
			break;
		case 5:
			tempNames = fileName.split("[*]");
			boolean cotainsB = false;
			boolean endB = false;
			// Every piece but the last must occur in the name, and the last must end it with
			// fileType: "a*b*_x" needs a, b and _x.png; a single-piece pattern is rejected.
			for (int i=0;i<tempNames.length;i++) {
				if (!"".equals(tempNames[i])) {
					if (i!=tempNames.length-1 && !"".equals(tempNames[i])) {
						cotainsB = contains(name, tempNames[i]);
						if (!cotainsB) 
							break;
					}
					if (i == tempNames.length-1) {
						endB = endWithS(name, tempNames[i]);
					}
				}
			}
			result = cotainsB && endB;

			break;
		case 2:
			// The name must start with the part before the star.
			tempNames = fileName.split("[*]");
			// As in type 1, only the last non-empty piece decides.
			for (String tempName : tempNames) {
				if (!"".equals(tempName)) {
					result = startWithS(name, tempName);
				}
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
}
