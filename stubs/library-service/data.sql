-- Data of the stand-in for the library's web service (LibraryService): schema and rows, run as an H2 script.
-- Dates near today are written relative to CURRENT_DATE. No library value may hold a '-'.
CREATE TABLE Libraries(LibraryID INT PRIMARY KEY, LibraryAlias VARCHAR, LibraryName VARCHAR,
    AgentServiceUrl VARCHAR, WebsiteUrl VARCHAR, AllowLogin VARCHAR);
CREATE TABLE Users(UserID INT PRIMARY KEY, Login VARCHAR, Password VARCHAR, UserName VARCHAR,
    UserGroupName VARCHAR, UserEmail VARCHAR);
CREATE TABLE Inventories(InventoryID INT PRIMARY KEY, InventoryName VARCHAR, Campus VARCHAR, LoanDays INT);
CREATE TABLE UserInventories(UserID INT, InventoryID INT);
CREATE TABLE Readers(ReaderID INT PRIMARY KEY, CardNumber VARCHAR UNIQUE, ReaderName VARCHAR, GenderName VARCHAR,
    DateOfBirth DATE, EndDate DATE, Email VARCHAR, Phone VARCHAR, IdentityCardNumber VARCHAR, Address VARCHAR,
    Note VARCHAR, ReaderTypeName VARCHAR, RoleName VARCHAR, GroupName VARCHAR, DepartmentName VARCHAR,
    OlogyName VARCHAR, ReaderStatusName VARCHAR);
CREATE TABLE Records(RecordID INT PRIMARY KEY, Title VARCHAR, Author VARCHAR, PublishYear VARCHAR,
    RecordGroupName VARCHAR DEFAULT 'Sách giáo trình', AuthorMore VARCHAR, Dewey VARCHAR, Cutter VARCHAR,
    Publisher VARCHAR, Descriptions VARCHAR, Specialization VARCHAR, CurriculumName VARCHAR, Sumarize VARCHAR,
    Subject VARCHAR);
CREATE TABLE Copies(CopyID VARCHAR PRIMARY KEY, RecordID INT, InventoryID INT, BillNumber VARCHAR, Price INT);
CREATE TABLE Documents(RecordDocumentID INT PRIMARY KEY, RecordID INT, FileName VARCHAR, FileSize INT, Price INT);
CREATE TABLE Loans(LoanID INT AUTO_INCREMENT PRIMARY KEY, CopyID VARCHAR, ReaderID INT, UserID INT,
    StartDate DATE, EndDate DATE, ReturnDate DATE, Note VARCHAR, PunishAmount INT DEFAULT 0);
-- Kind: 'C' inventory check (CopyStatistic_*), 'L' liquidation (Liquidate_*)
CREATE TABLE Blocks(BlockID INT PRIMARY KEY, Kind CHAR(1), BlockName VARCHAR, InventoryID INT,
    CreatedDate DATE, CreatedBy INT);
CREATE TABLE BlockCopies(BlockID INT, CopyID VARCHAR);

INSERT INTO Libraries VALUES
 (1, 'DHBK', 'Thư viện Đại học Bách khoa', 'http://thuvien1.example/AgentService.asmx', 'http://thuvien1.example/', 'True'),
 (2, 'DHSP', 'Thư viện Đại học Sư phạm', 'http://thuvien2.example/AgentService.asmx', 'http://thuvien2.example/', 'True'),
 (3, 'TVTT', 'Thư viện Tổng hợp Tỉnh', 'http://thuvien3.example/AgentService.asmx', 'http://thuvien3.example/', 'False');

INSERT INTO Users VALUES
 (1, 'admin', 'admin123', 'Nguyễn Quản Trị', 'Quản trị hệ thống', 'admin@thuvien1.example'),
 (2, 'thuthu', 'thuthu123', 'Lê Thị Thu', 'Thủ thư', 'thuthu@thuvien1.example');

INSERT INTO Inventories VALUES (1, 'Kho Mượn A', 'Cơ sở 1', 14), (2, 'Kho Đọc B', 'Cơ sở 1', 7),
 (3, 'Kho Giáo trình', 'Cơ sở 2', 30);
INSERT INTO UserInventories VALUES (1, 1), (1, 2), (1, 3), (2, 1), (2, 2);

INSERT INTO Readers VALUES
 (1, 'DG0001', 'Nguyễn Văn An', 'Nam', '2000-03-15', '2027-06-30', 'an.nv@sv.example', '0912345678', '012345678',
  '12 Lê Lợi, Hà Nội', 'Lớp trưởng', 'Sinh viên chính quy', 'Sinh viên', 'K62 CNTT', 'Khoa Công nghệ thông tin',
  'Khoa học máy tính', 'Hoạt động'),
 (2, 'DG0002', 'Trần Thị Bình', 'Nữ', '2001-07-02', '2027-06-30', 'binh.tt@sv.example', '0987654321', '023456789',
  '5 Trần Phú, Hà Nội', NULL, 'Sinh viên chính quy', 'Sinh viên', 'K63 Kinh tế', 'Khoa Kinh tế', 'Kế toán', 'Hoạt động'),
 (3, 'DG0003', 'Lê Minh Châu', 'Nữ', '1980-11-20', '2030-12-31', 'chau.lm@gv.example', '0901112233', '034567890',
  '8 Hai Bà Trưng, Hà Nội', NULL, 'Cán bộ', 'Giảng viên', 'Bộ môn Toán', 'Khoa Toán tin', 'Toán ứng dụng', 'Hoạt động'),
 (4, 'DG0004', 'Phạm Quốc Dũng', 'Nam', '1995-01-09', '2028-09-30', NULL, '0933445566', NULL,
  NULL, NULL, 'Học viên', 'Học viên cao học', 'CH2024', 'Viện Sau đại học', 'Điện tử', 'Hoạt động'),
 (5, 'DG0005', 'Hoàng Thu Hà', 'Nữ', '2002-05-30', '2024-06-30', 'ha.ht@sv.example', NULL, NULL,
  NULL, 'Thẻ hết hạn', 'Sinh viên chính quy', 'Sinh viên', 'K64 Ngoại ngữ', 'Khoa Ngoại ngữ', 'Tiếng Anh', 'Khóa thẻ');
-- 22 more readers (SV0001..SV0022, named 'Sinh viên 1'..), so a reader search has more than one page of 20
INSERT INTO Readers(ReaderID, CardNumber, ReaderName, GenderName, DateOfBirth, EndDate, ReaderTypeName, RoleName,
    GroupName, ReaderStatusName)
 SELECT 100 + X, 'SV' || LPAD(X, 4, '0'), 'Sinh viên ' || X, CASE WHEN MOD(X, 2) = 0 THEN 'Nữ' ELSE 'Nam' END,
  DATEADD(DAY, X, DATE '2003-01-01'), DATE '2028-06-30', 'Sinh viên chính quy', 'Sinh viên', 'K65', 'Hoạt động'
 FROM SYSTEM_RANGE(1, 22);

-- 22 titles hold 'Giáo trình', so searching it gives two pages
INSERT INTO Records(RecordID, Title, Author, PublishYear, Dewey, Cutter, Publisher) VALUES
 (1, 'Giáo trình lập trình Java', 'Nguyễn Văn Hùng', '2018', '005.133', 'GI108T', 'NXB Giáo dục'),
 (2, 'Giáo trình cấu trúc dữ liệu và giải thuật', 'Đỗ Xuân Lôi', '2016', '005.73', 'GI108T', 'NXB ĐHQG Hà Nội'),
 (3, 'Giáo trình cơ sở dữ liệu', 'Trần Đức Quang', '2017', '005.74', 'GI108T', 'NXB Giáo dục'),
 (4, 'Giáo trình mạng máy tính', 'Phạm Thế Quế', '2015', '004.6', 'GI108T', 'NXB Thông tin và Truyền thông'),
 (5, 'Giáo trình hệ điều hành', 'Hà Quang Thụy', '2019', '005.43', 'GI108T', 'NXB Giáo dục'),
 (6, 'Giáo trình toán cao cấp tập 1', 'Nguyễn Đình Trí', '2014', '515', 'GI108T', 'NXB Giáo dục'),
 (7, 'Giáo trình toán cao cấp tập 2', 'Nguyễn Đình Trí', '2014', '515', 'GI108T', 'NXB Giáo dục'),
 (8, 'Giáo trình xác suất thống kê', 'Tống Đình Quỳ', '2016', '519.2', 'GI108T', 'NXB Bách khoa'),
 (9, 'Giáo trình vật lý đại cương', 'Lương Duyên Bình', '2013', '530', 'GI108T', 'NXB Giáo dục'),
 (10, 'Giáo trình hóa học đại cương', 'Nguyễn Đình Chi', '2012', '540', 'GI108T', 'NXB Giáo dục'),
 (11, 'Giáo trình kinh tế vi mô', 'Vũ Kim Dũng', '2018', '338.5', 'GI108T', 'NXB Lao động'),
 (12, 'Giáo trình kinh tế vĩ mô', 'Nguyễn Văn Công', '2018', '339', 'GI108T', 'NXB Lao động'),
 (13, 'Giáo trình triết học Mác Lênin', 'Bộ Giáo dục và Đào tạo', '2021', '335.4', 'GI108T', 'NXB Chính trị quốc gia'),
 (14, 'Giáo trình tiếng Anh chuyên ngành', 'Lê Thị Mai', '2020', '428', 'GI108T', 'NXB ĐHQG Hà Nội'),
 (15, 'Giáo trình kỹ thuật điện', 'Đặng Văn Đào', '2015', '621.3', 'GI108T', 'NXB Giáo dục'),
 (16, 'Giáo trình điện tử số', 'Nguyễn Thúy Vân', '2016', '621.381', 'GI108T', 'NXB Khoa học và Kỹ thuật'),
 (17, 'Giáo trình trí tuệ nhân tạo', 'Đinh Mạnh Tường', '2019', '006.3', 'GI108T', 'NXB Khoa học và Kỹ thuật'),
 (18, 'Giáo trình học máy', 'Nguyễn Thanh Thủy', '2021', '006.31', 'GI108T', 'NXB Bách khoa'),
 (19, 'Giáo trình an toàn thông tin', 'Nguyễn Khanh Văn', '2020', '005.8', 'GI108T', 'NXB Bách khoa'),
 (20, 'Giáo trình phân tích thiết kế hệ thống', 'Nguyễn Văn Ba', '2017', '004.21', 'GI108T', 'NXB ĐHQG Hà Nội'),
 (21, 'Giáo trình lập trình Python', 'Trần Văn Nam', '2022', '005.133', 'GI108T', 'NXB Bách khoa'),
 (22, 'Giáo trình công nghệ phần mềm', 'Nguyễn Văn Vỵ', '2018', '005.1', 'GI108T', 'NXB Giáo dục'),
 (23, 'Truyện Kiều', 'Nguyễn Du', '2015', '895.9221', 'TR527K', 'NXB Văn học'),
 (24, 'Số đỏ', 'Vũ Trọng Phụng', '2016', '895.9223', 'S450Đ', 'NXB Văn học'),
 (25, 'Dế Mèn phiêu lưu ký', 'Tô Hoài', '2019', '895.9223', 'D250M', 'NXB Kim Đồng');
UPDATE Records SET AuthorMore = 'Trần Thị Lan', Descriptions = '350 tr. ; 24 cm', Specialization = 'Công nghệ thông tin',
    CurriculumName = 'Lập trình hướng đối tượng', Sumarize = 'Cú pháp Java, lớp và đối tượng, kế thừa, ngoại lệ.',
    Subject = 'Lập trình; Java' WHERE RecordID = 1;
UPDATE Records SET RecordGroupName = 'Văn học', Descriptions = '240 tr. ; 21 cm', Subject = 'Văn học Việt Nam'
    WHERE RecordID >= 23;

-- copy ids: 'TV' + record id in 3 digits + copy number: TV0011 is record 1, copy 1 (Kho Mượn A);
-- records 1..10 have a second copy in Kho Đọc B (TV0012 ..); record 25 has no copy, only a document
INSERT INTO Copies SELECT 'TV' || LPAD(RecordID, 3, '0') || '1', RecordID, 1, 'HD' || (2010 + MOD(RecordID, 10)),
    50000 + RecordID * 5000 FROM Records WHERE RecordID <= 24;
INSERT INTO Copies SELECT 'TV' || LPAD(RecordID, 3, '0') || '2', RecordID, 2, 'HD2020', 50000 + RecordID * 5000
    FROM Records WHERE RecordID <= 10;
INSERT INTO Documents VALUES (1, 1, 'laptrinhjava.pdf', 2457600, 0), (2, 1, 'baitap_java.docx', 512000, 0),
 (3, 23, 'truyenkieu.pdf', 1048576, 10000), (4, 25, 'demen.chm', 300000, 0);

-- DG0001: TV0011 overdue by 10 days, TV0021 on loan, TV0231 returned long ago, TV0041 returned today 6 days late;
-- DG0002: TV0031 on loan
INSERT INTO Loans(CopyID, ReaderID, UserID, StartDate, EndDate, ReturnDate, Note, PunishAmount) VALUES
 ('TV0231', 1, 1, CURRENT_DATE - 60, CURRENT_DATE - 46, CURRENT_DATE - 50, NULL, 0),
 ('TV0041', 1, 2, CURRENT_DATE - 20, CURRENT_DATE - 6, CURRENT_DATE, NULL, 6000),
 ('TV0011', 1, 1, CURRENT_DATE - 40, CURRENT_DATE - 10, NULL, NULL, 0),
 ('TV0031', 2, 1, CURRENT_DATE - 5, CURRENT_DATE + 9, NULL, NULL, 0),
 ('TV0021', 1, 1, CURRENT_DATE - 3, CURRENT_DATE + 11, NULL, NULL, 0);

INSERT INTO Blocks VALUES (1, 'C', 'Kiểm kê kho A 2016', 1, '2016-11-03', 2), (2, 'L', 'Thanh lý 2017', 1, '2017-05-20', 1);
INSERT INTO BlockCopies VALUES (1, 'TV0011'), (1, 'TV0021'), (2, 'TV0241');
