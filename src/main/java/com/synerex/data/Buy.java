package com.synerex.data;

/**
 * Plain holder storing values as given, unchecked; fields are package-private, so com.synerex.data
 * classes can bypass the setters.
 */
public class Buy {
    double tien;
    int imgTien;
    int tienCong;

    public Buy() {

    }

    public Buy(double tien, int imgTien, int tienCong) {
        this.tien = tien;
        this.imgTien = imgTien;
        this.tienCong = tienCong;
    }

    public int getImgTien() {
        return imgTien;
    }

    public double getTien() {
        return tien;
    }

    public int getTienCong() {
        return tienCong;
    }

    public void setImgTien(int imgTien) {
        this.imgTien = imgTien;
    }

    public void setTien(double tien) {
        this.tien = tien;
    }

    public void setTienCong(int tienCong) {
        this.tienCong = tienCong;
    }
}
