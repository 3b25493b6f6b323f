/*
 * Static helpers for payment-card byte work: XOR of 8-byte blocks, a PIN-block format check,
 * packed-BCD arithmetic (6-byte add and subtract, and currency conversion that multiplies a
 * 12-digit amount by a 7-digit rate), unsigned comparisons, and reading one TLV header. Packed BCD
 * here means two decimal digits per byte, high nibble first. The methods share no state. curConver
 * uses the caller's Temp buffer from index 100 to 119 as a 20-digit work area, one decimal digit
 * per byte, and also writes one byte just above the leading digit, so Temp is overwritten there.
 */
package com.symetor.hce.PBOCHCE.trade;

import com.symetor.hce.PBOCHCE.util.Util;

public class Method
{
	/**
	 * Base index in Temp where curConver keeps its 20-digit product.
	 */
	public static final short OFF_100	= (short) 100;

	public Method()
	{
	}

	/**
	 * 进行数据异或操作：data[doffset-(doffset + 7)]与States[soffset-(soffset+7)]一一异或
	 * 
	 * @param data
	 *            要异或的数据
	 * @param doffset
	 *            开始异或data的偏移量位置
	 * @param States
	 *            要异或的States数组
	 * @param soffset
	 *            States起始偏移
	 */
	public static final void XOR(byte[] data, short doffset, byte[] States, short soffset) throws Exception
	{
		// Only the start offsets are checked, so the eight bytes after each offset must still fit
		// in their arrays.
		if (doffset >= data.length || soffset >= States.length)
		{
			CardException ce = new CardException();
			ce.setErrorCode(ce.SW_WRONG_LENGTH);
			throw ce;
		}
		for (byte i = 0; i < 8; i++)
			data[(short) (i + doffset)] ^= States[(short) (i + soffset)];
	}

	/**
	 * 检查数据字段是否为PIN块数据
	 * 
	 * @param data
	 * @param offset
	 * @return
	 */
	public static final boolean Check_PIN_Data(byte[] data, short offset)
	{
		byte PinVal;
		byte Len;

		// The control byte holds 0x2 in its high nibble and the PIN digit count in its low nibble.
		// For example, 26 12 34 56 FF FF FF FF gives a count of 6 and passes.
		PinVal = (byte) (data[offset] & (byte) 0xf0);
		// 首字节是否为PIN块Control字节
		if (PinVal != (byte) 0x20)
			return false;
		// PIN数据长度取值范围是否为[4-12]
		Len = (byte) (data[offset] & (byte) 0x0f);
		if ((Len < 4) || (Len > 12))
			return false;

		// Half the digit count is the number of bytes filled with two digits, checked from
		// offset+1 onward.
		Len = (byte) (Len >> 1);
		// 有效PIN数据是否为（0-9）
		for (byte i = 1; i <= Len; i++)
		{
			if ((data[(short) (i + offset)] & (byte) 0x0f) > 9 || (data[(short) (i + offset)] & 0xf0) > 0x90)
			{
				return false;
			}
		}
		// 判断PIN数据长度是否为偶数，如为奇数则判断PIN数据剩余位置是否为0xf
		if ((data[offset] & 0x01) == 1)
		{
			Len += 1;
			if ((((data[(short) (Len + offset)] & 0xf0) > 0x90)) || ((data[(short) (Len + offset)] & (byte) 0xf) != 0xf))
			{
				return false;
			}
		}
		// 判断PIN剩余数据位置是否都为0xff
		for (byte j = ++Len; j < 8; j++)
		{
			if (data[(short) (j + offset)] != (byte) 0xff)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * 汇率转换
	 * 
	 * @param BinMoney
	 *            欲转换金额
	 * @param PackMoneyRate
	 *            汇率
	 * @param offset
	 *            汇率起始偏移
	 * @param BinResult
	 *            转换结果
	 * @param Temp
	 *            运算缓冲区
	 * @param FourAdandon
	 *            0为舍位，非0为四舍五入
	 * 
	 * @return true-汇率转换成功，false-汇率转换失败
	 */
	public static final boolean curConver(byte[] BinMoney, byte[] PackMoneyRate, short offset, byte[] BinResult, byte[] Temp, byte FourAdandon)
	{
		int i, j;
		int start = 0;
		byte AfterCommaLen, EndFlag;
		byte d1, d2, carry, digit, pos;
		short rate, rateLow, rateHigh;

		if ((BinMoney == null) || (PackMoneyRate == null) || (BinResult == null))
		{
			return false;
		}
		// Clears the product area so that partial sums start from zero.
		Util.arrayFillNonAtomic(Temp, OFF_100, (short) 20, (byte) 0x00);

		// Amount digits are taken from least to most significant: i=11 is the low nibble of
		// BinMoney[5], and i=0 is the high nibble of BinMoney[0].
		for (i = 11; i >= 0; i--)
		{ // 金额6字节，共12位数
			if ((i & 0x01) != 0)
				d1 = (byte) (BinMoney[(byte) (i / 2)] & 0x0f); // 取个位数
			else
				d1 = (byte) ((BinMoney[(byte) (i / 2)] & (byte) 0xf0) >> 4); // 取十位数
			if (((byte) (BinMoney[(byte) (i / 2)] & (byte) 0xf) > 9) || ((BinMoney[(byte) (i / 2)] & (short) 0xf0) > 0x90)) // 无效的PBCD字节
				return false;
			carry = 0;
			// Rate digits j=7 down to 1 come from offset+j/2. The high nibble of the first rate
			// byte (j=0) is not a digit; it is read later as the decimal-place count.
			for (j = 7; j > 0; j--)
			{
				rate = (short) (PackMoneyRate[(short) (offset + (byte) (j / 2))] & 0xff);

				rateLow = (short) (rate & 0xf);
				if (rateLow > 9)
				{ // 汇率无效的PBCD字节
					return false;
				}
				rateHigh = (short) (rate & 0xf0);
				if (rateHigh > 0x90)
				{
					return false;
				}
				// Schoolbook multiplication: the product of digits i and j lands at position
				// i+j+1, so i=11 and j=7 go to the last slot, 19.
				pos = (byte) (i + j + 1);
				// 汇率的该位数字
				d2 = ((j & 0x01) != 0) ? (byte) rateLow : (byte) (rateHigh >> 4);
				// At most 9*9+9+8=98, which still fits a byte.
				digit = (byte) (d2 * d1 + Temp[(short) (pos + OFF_100)] + carry);
				// 进位系数
				carry = (byte) (digit / 10);
				// 结果该位
				Temp[(short) (pos + OFF_100)] = (byte) (digit % 10);
				// After the inner loop, start is i+2, and the line below stores the leftover carry
				// one place higher, at i+1.
				start = pos;
			}
			// 最高位进位
			Temp[(short) (start + OFF_100 - 1)] = carry;
		}
		// 换算后的金额进行四舍五入处理
		// 找出最高有效位
		for (i = 0; i < 20; i++)
		{
			if (Temp[(short) (i + OFF_100)] != 0x00)
			{
				start = i;
				break;
			}
		}

		d2 = PackMoneyRate[offset];
		// 四舍五入字节,高4位为小数点后位数
		AfterCommaLen = (byte) ((d2 & 0xff) >> 4);
		if ((AfterCommaLen & 0x0f) > 8)
		{
			return false;
		}
		AfterCommaLen &= 0x0f;
		if ((FourAdandon != 0))
		{ // 需要四舍五入
			// 需四舍
			if ((AfterCommaLen != 0) && (Temp[(short) (20 + OFF_100 - AfterCommaLen)] >= 5))
			{
				EndFlag = 1;
				// 逐位相加
				for (i = (byte) (19 - AfterCommaLen); i >= start; i--)
				{
					Temp[(short) (i + OFF_100)] += EndFlag;
					EndFlag = (byte) (Temp[(short) (i + OFF_100)] / 10);
					Temp[(short) (i + OFF_100)] %= 10;
				}
			}
			else
			{
				EndFlag = 0;
			}
		}
		else
		{
			// 不需要四舍五入
			EndFlag = 0;
		}

		// Any carry out of the leading digit becomes a new leading digit one place higher.
		Temp[(short) (start + OFF_100 - 1)] = EndFlag;
		start = (EndFlag != 0) ? (byte) (start - 1) : start;

		// The kept digits, 20-AfterCommaLen-start, must fit the 12 digits of BinResult.
		if (((short) (20 - AfterCommaLen - start)) > 12)
		{
			return false;
		}
		// 向目的区拷贝
		pos = (byte) (20 - AfterCommaLen);
		// Packs kept digits in pairs from the right. With 2 decimals, BinResult[5] = Temp[117] |
		// Temp[116]<<4.
		for (i = 5; i >= 0; i--)
		{
			BinResult[i] = Temp[(short) (pos + OFF_100 - 1)];
			BinResult[i] |= Temp[(short) (pos + OFF_100 - 2)] << 4;
			pos -= 2;
		}
		return true;
	}

	/**
	 * 6字节数值类型(10进制压缩字节方式)的加法操作
	 * 
	 * @param Data1
	 * @param offset1
	 * @param Data2
	 * @param offset2
	 * @param Result
	 * @param offset3
	 */
	public static final boolean Add6Bytes10(byte[] Data1, short offset1, byte[] Data2, short offset2, byte[] Result, short offset3)
	{
		short a, b, d, f, g;
		short M, DataLen;

		// Result is zeroed before the inputs are read, so it must not overlap Data1 or Data2.
		// Skipped zero bytes stay zero.
		Util.arrayFillNonAtomic(Result, offset3, (short) 6, (byte) 0);
		DataLen = 6;
		M = 0;
		for (int i = DataLen - 1; i >= 0; i--)
		{
			a = (short) (Data1[(short) (i + offset1)] & 0x00ff);
			b = (short) (Data2[(short) (i + offset2)] & 0x00ff);
			if ((a == 0) && (b == 0) && (M == 0))
				continue;
			// 计算进位后结果
			d = (short) ((short) (a + b) + M);
			/* 进位调整 */
			// 低位是否产生进位或超过9
			f = ((short) (a & (short) (0x00f0)));
			g = ((short) (b & (short) (0x00f0)));
			f = (short) (f + g);
			// Decimal adjust of the low digit: add 6 when the low nibbles carried into the high
			// nibble or exceed 9. For example, 0x09+0x09 gives 0x12, then 0x18; 0x19+0x01 gives
			// 0x1A, then 0x20.
			if ((f != (d & ~0xf)) || ((d & 0xf) > 9))
			{
				d += 0x0006;
			}
			// 高位超过9
			if (d >= (short) (0x00a0))
			{
				d += 0x0060;
			}
			Result[(short) (i + offset3)] = (byte) d;
			/* 判断有无进位 */
			M = (short) (d >> 8);
		}
		// False when a carry leaves the top byte, meaning the sum exceeds 12 digits.
		return (M == 0);
	}

	/**
	 * 6字节数值类型(10进制压缩字节方式)的减法操作设置
	 * 
	 * @param Data1
	 * @param offset1
	 * @param Data2
	 * @param offset2
	 * @param Result
	 * @param offset3
	 * @return
	 */
	public static final boolean Sub6Bytes10(byte[] Data1, short offset1, byte[] Data2, short offset2, byte[] Result, short offset3)
	{
		if ((Data1 == null) || (Data2 == null) || (Result == null) || (offset1 > Data1.length) || (offset2 > Data2.length))
			return false;
		Util.arrayFillNonAtomic(Result, offset3, (short) 6, (byte) 0);
		short a, b, c, d;
		short Borrow, DataLen;
		DataLen = 6;
		Borrow = 0;
		for (int i = DataLen - 1; i >= 0; i--)
		{
			a = (short) (Data1[(short) (i + offset1)] & 0x00ff);
			b = (short) (Data2[(short) (i + offset2)] & 0x00ff);
			if ((a == 0) && (b == 0) && (Borrow == 0))
				continue;
			/* 计算借位后结果 */
			c = (short) (a + 0x0100);
			d = (short) (c - b - Borrow);
			// A low-nibble borrow makes d's low nibble larger than c's. For example, 0x20-0x01
			// gives 0x11F, then 0x119.
			if ((c & 0x000f) < (d & 0x000f))
			{
				/* 差值调整 */
				d = (short) (d - 0x0006);
			}
			// When d falls below 0x100, the byte borrowed from the next one. For example,
			// 0x10-0x20 gives 0xF0, then 0x90, with borrow 1.
			if (d < 0x0100)
			{
				/* 差值调整 */
				d = (short) (d - 0x0060);
				Borrow = 1;
			}
			else
			{
				Borrow = 0;
			}
			Result[(short) (i + offset3)] = (byte) d;
		}
		// False when Data2 exceeds Data1. Result then holds the 12-digit wrap-around, so 0 minus 1
		// gives 999999999999.
		return (Borrow == 0);
	}

	/**
	 * 比较两组数据
	 * 
	 * @param Data1
	 * @param offset1
	 * @param Data2
	 * @param offset2
	 * @param CompLen
	 * @return 0：Data1 =Data2, -1：Data1 < Data2, 1:Data1 >Data2, 2:异常
	 */
	public static final byte arraycompare(byte[] Data1, short offset1, byte[] Data2, short offset2, short CompLen)
	{
		// 异常返回2;
		if ((Data2 == null) || (Data1 == null) || (offset1 > Data1.length) || (offset2 > Data2.length))
			return 2;
		// 比较数据段
		for (int i = 0; i < CompLen; i++)
		{
			// Bytes are compared as unsigned values, and the first difference decides. An index
			// past either array returns 2, and a CompLen of 0 returns 0.
			try
			{
				if ((short) (Data1[(short) (i + offset1)] & 0xff) > ((short) (Data2[(short) (i + offset2)] & 0xff)))
				{
					return 1;
				}
				else if (((short) (Data1[(short) (i + offset1)] & 0xff)) < (short) (Data2[(short) (i + offset2)] & 0xff))
				{
					return -1;
				}
			}
			catch (Exception e)
			{
				return 2;
			}
		}

		return 0;
	}

	/**
	 * 获取数据字段中的TLV数据
	 * 
	 * @param data
	 * @param doff
	 * @param tlv
	 * @return 0-成功，-1-失败
	 */
	public static final byte getTLVData(byte[] data, short doff, byte[] tlv)
	{
		short tag;
		// tagLen: TAG字节数, tagVal1_: 长度域字节数, tagVal2_: 数值长度
		short tagVal1, tagLen = 1, tagVal1_ = 1, tagVal2_ = 1;

		// A zero first byte is rejected.
		if (data[doff] == 0)
		{
			return -1;
		}

		// All five low bits set mark a two-byte tag, such as 9F or 5F.
		tagVal1 = (byte) (data[doff] & 0x1f);
		// 2字节TAG值
		if (tagVal1 == (byte) 0x1f)
		{
			tag = Util.getShort(data, doff);
			// 0x81 means the value length is in the following byte.
			if (data[(short) (doff + 2)] == (byte) 0x81)
			{
				if ((short) (doff + 3) >= data.length)
				{
					return -1;
				}
				// tlv receives tag (bytes 0-1), tag size, length-field size and the value length's
				// low byte. For example, 9F 36 02 gives 9F 36 02 01 02.
				tagVal2_ = (byte) (data[(short) (doff + 3)] & (byte) 0xff);
				tagVal1_ = 2;
			}
			else
			{
				tagVal2_ = (byte) (data[(short) (doff + 2)] & (byte) 0xff);
				tagVal1_ = 1;
			}
			tagLen = 2;
		}
		// 1字节TAG值
		else
		{
			tag = (short) (data[doff] & 0xff);
			// 1字节TAG中长度域为2个字节
			if (data[(short) (doff + 1)] == (byte) 0x81)
			{
				tagVal1_ = 2;
				tagVal2_ = (byte) (data[(short) (doff + 2)] & (byte) 0xff);
			}
			else
			{
				tagVal1_ = 1;
				tagVal2_ = (byte) (data[(short) (doff + 1)] & (byte) 0xff);
			}
		}

		if (tag == 0)
		{
			return -1;
		}
		Util.setShort(tlv, (short) 0, tag);
		tlv[2] = (byte) tagLen;
		tlv[3] = (byte) tagVal1_;
		tlv[4] = (byte) tagVal2_;

		return 0;
	}

	/**
	 * 判断当前数据字段是否满足IID查表条件
	 * 
	 * @param data
	 * @param offset
	 * @return
	 */
	public static final boolean checkIDDCondition(byte[] data, short offset)
	{
		if ((short) (data[(short) (offset + 2)] & 0xff) == 0x0a)
		{
			byte len = data[(short) (offset + 12)];
			byte len_ = data[(short) (offset + 11)];
			// 检索方式1、2、5
			if (((len_ == (byte) 0x0a) && ((len == (byte) 0x01) || (len == (byte) 0x02) || (len == (byte) 0x05)))
				// 检索方式3、4
				|| ((len_ == (byte) 0x0f) && ((len == (byte) 0x03) || (len == (byte) 0x04))))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 比较两个值的大小
	 * 
	 * @param Data1
	 * @param Data2
	 * @return 1:Data1 >Data2 -1:Data1 <Data2 0:Data1 =Data2
	 */
	public static final byte shortCompare(short Data1, short Data2)
	{
		if (Data1 == Data2)
		{
			return 0;
		}

		short HData1, HData2;

		// Compares as unsigned 16-bit values, high byte first, so 0x8000 ranks above 0x0001.
		HData1 = (short) ((Data1 >> 8) & (short) 0xff);
		HData2 = (short) ((Data2 >> 8) & (short) 0xff);

		if (HData1 > HData2)
		{
			return 1;
		}
		else if (HData1 < HData2)
		{
			return -1;
		}
		// 高位一样比较低位
		else
		{
			if ((short) (Data1 & 0xff) > (short) (Data2 & 0xff))
			{
				return 1;
			}
			else
			{
				// Equality returned earlier, so equal high bytes with a low byte that is not
				// greater mean less.
				return -1;
			}
		}
	}
}
