// Stand-in for the pers module's person entity: only what base reads (app login by pin, home-page counts).
package com.zk.pers.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * JPA entity mapped to table pers_person, holding a unique pin, a name, a photo path, a department
 * joined by dept_id, a password hash, a card number and three template counts. The counts are
 * Integer, so an unset column reads as null, not zero.
 */
@Entity
@Table(name = "pers_person")
public class PersPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	// 人员编号, APP 登录名
	@Column(name = "pin", unique = true)
	private String pin;

	@Column(name = "name")
	private String name;

	@Column(name = "photo_path")
	private String photoPath;

	@ManyToOne
	@JoinColumn(name = "dept_id")
	private PersDepartment dept;

	// 密码的 MD5 (APP 登录), 为空表示无密码
	@Column(name = "person_pwd")
	private String personPwd;

	// 卡号, 为空表示无卡
	@Column(name = "card_no")
	private String cardNo;

	// 指纹、指静脉、人脸模板数
	@Column(name = "fp_count")
	private Integer fpCount;

	@Column(name = "fv_count")
	private Integer fvCount;

	@Column(name = "face_count")
	private Integer faceCount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public PersDepartment getDept() {
		return dept;
	}

	public void setDept(PersDepartment dept) {
		this.dept = dept;
	}

	public String getPersonPwd() {
		return personPwd;
	}

	public void setPersonPwd(String personPwd) {
		this.personPwd = personPwd;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public Integer getFpCount() {
		return fpCount;
	}

	public void setFpCount(Integer fpCount) {
		this.fpCount = fpCount;
	}

	public Integer getFvCount() {
		return fvCount;
	}

	public void setFvCount(Integer fvCount) {
		this.fvCount = fvCount;
	}

	public Integer getFaceCount() {
		return faceCount;
	}

	public void setFaceCount(Integer faceCount) {
		this.faceCount = faceCount;
	}
}
